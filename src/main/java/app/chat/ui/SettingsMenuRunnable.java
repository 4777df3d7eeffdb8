/*
 * Carries out one settings-screen action chosen by type, so that SettingsActivity can queue the
 * action as a Runnable. Most cases build an AlertDialog whose buttons or rows are handled by
 * OptionChoiceListener, NicknameDialogListener, OptionDialogListener or
 * ChangeBackgroundClickListener. Cases 4, 6 and 7 start image picking. Dialog and view work must
 * run on the UI thread, and case 0 moves case 1 there from any thread.
 */
package app.chat.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.SettingsActivity;

public final class SettingsMenuRunnable implements Runnable {

    public final int type;
    public final SettingsActivity activity;

    public SettingsMenuRunnable(SettingsActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SettingsActivity settingsActivity = this.activity;
        switch (this.type) {
            case 0:
                // runOnUiThread runs case 1 at once when already on the UI thread and posts it
                // otherwise.
                settingsActivity.runOnUiThread(new SettingsMenuRunnable(settingsActivity, 1));
                return;
            case 1:
                settingsActivity.refreshUi();
                return;
            case 2:
                View dialogView = LayoutInflater.from(settingsActivity).inflate(R.layout.dialog_select_background, (ViewGroup) null);
                RadioGroup typeGroup = (RadioGroup) dialogView.findViewById(R.id.rg_background_type);
                RadioButton presetButton = (RadioButton) dialogView.findViewById(R.id.rb_background_preset);
                RadioButton customButton = (RadioButton) dialogView.findViewById(R.id.rb_background_custom);
                View previewContainer = dialogView.findViewById(R.id.layout_background_preview_container);
                ImageView previewImage = (ImageView) dialogView.findViewById(R.id.iv_background_preview);
                TextView previewPlaceholder = (TextView) dialogView.findViewById(R.id.tv_background_preview_placeholder);
                final Button changeImageButton = (Button) dialogView.findViewById(R.id.btn_change_background_image);
                // Any chatBackground other than "custom", including null, preselects the preset
                // button.
                boolean isCustom = "custom".equals(settingsActivity.settings.chatBackground);
                presetButton.setChecked(!isCustom);
                customButton.setChecked(isCustom);
                final BackgroundPreviewRunnable backgroundPreviewRunnable = new BackgroundPreviewRunnable(settingsActivity, customButton, previewContainer, previewImage, previewPlaceholder);
                // It is run once by hand so the preview matches the initial radio state before any
                // check change fires.
                backgroundPreviewRunnable.run();
                // From here on, each change in the radio group triggers the preview again through
                // RadioCheckListener.
                typeGroup.setOnCheckedChangeListener(new RadioCheckListener(backgroundPreviewRunnable, 2));
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(settingsActivity).setTitle(R.string.label_change_background_color)
                        .setView(dialogView)
                        .setNegativeButton(R.string.action_cancel, (DialogInterface.OnClickListener) null)
                        .setPositiveButton(android.R.string.ok, new OptionDialogListener(settingsActivity, presetButton, 2));
                // The dialog is created before the button listener is attached because
                // ChangeBackgroundClickListener needs the dialog instance to dismiss it before
                // launching the picker.
                final AlertDialog dialog = dialogBuilder.create();
                changeImageButton.setOnClickListener(new ChangeBackgroundClickListener(settingsActivity, dialog));
                dialog.show();
                return;
            case 3:
                // Labels and options come from two parallel arrays. OptionChoiceListener receives
                // only the options and maps the clicked row to them by position, so the arrays
                // must line up.
                String[] backgroundColorLabels = settingsActivity.getResources().getStringArray(R.array.robot_avatar_choice_labels);
                String[] backgroundColorOptions = settingsActivity.getResources().getStringArray(R.array.robot_avatar_choice_options);
                String backgroundColorMode = settingsActivity.settings.backgroundColorMode;
                // A null mode is looked up as "default"; an unmatched value passes its index
                // through unchanged, unlike the toggle branch below.
                int backgroundColorIndex = SettingsActivity.indexOf(backgroundColorMode != null ? backgroundColorMode : "default", backgroundColorOptions);
                AlertDialog.Builder backgroundColorBuilder = new AlertDialog.Builder(settingsActivity).setTitle(R.string.setting_label_robot_avatar)
                        .setSingleChoiceItems(backgroundColorLabels, backgroundColorIndex, new OptionChoiceListener(settingsActivity, backgroundColorOptions, 1));
                backgroundColorBuilder.setNegativeButton(R.string.action_cancel, (DialogInterface.OnClickListener) null).show();
                return;
            case 4:
                // Unlike ChangeBackgroundClickListener, this starts the gallery pick with request
                // code 1000 but leaves pendingImageTarget as it was.
                settingsActivity.startActivityForResult(new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1000);
                return;
            case 5:
                String[] textColorLabels = settingsActivity.getResources().getStringArray(R.array.user_avatar_choice_labels);
                String[] textColorOptions = settingsActivity.getResources().getStringArray(R.array.user_avatar_choice_options);
                String textColorMode = settingsActivity.settings.textColorMode;
                // Same lookup as case 3: null becomes "default", and the index from indexOf is
                // passed on without a range check.
                int textColorIndex = SettingsActivity.indexOf(textColorMode != null ? textColorMode : "default", textColorOptions);
                AlertDialog.Builder textColorBuilder = new AlertDialog.Builder(settingsActivity).setTitle(R.string.setting_label_user_avatar)
                        .setSingleChoiceItems(textColorLabels, textColorIndex, new OptionChoiceListener(settingsActivity, textColorOptions, 0));
                textColorBuilder.setNegativeButton(R.string.action_cancel, (DialogInterface.OnClickListener) null).show();
                return;
            case 6:
                // Cases 6 and 7 differ only in the target string passed to showImagePickerDialog.
                settingsActivity.showImagePickerDialog("robot_avatar");
                return;
            case 7:
                settingsActivity.showImagePickerDialog("user_avatar");
                return;
            case 8:
                // Mode 0 is Context.MODE_PRIVATE. The "user_info" store is passed to the listener
                // so that the nickname dialogs read and write the same file.
                final SharedPreferences sharedPreferences = settingsActivity.getSharedPreferences("user_info", 0);
                // The order matters: NicknameDialogListener treats index 0 as follow-role and any
                // other index as custom.
                String[] choices = {settingsActivity.getString(R.string.label_nickname_follow_role), settingsActivity.getString(R.string.label_nickname_custom)};
                new AlertDialog.Builder(settingsActivity).setTitle(R.string.dialog_title_nickname_input)
                        .setItems(choices, new NicknameDialogListener(settingsActivity, sharedPreferences, 0))
                        .setNegativeButton(R.string.action_cancel, (DialogInterface.OnClickListener) null).show();
                return;
            case 9:
                final SharedPreferences sharedPreferences2 = settingsActivity.getSharedPreferences("user_info", 0);
                String[] robotChoices = {settingsActivity.getString(R.string.label_nickname_follow_role), settingsActivity.getString(R.string.label_nickname_custom)};
                // Same menu as case 8, for the robot nickname, with NicknameDialogListener type 1.
                new AlertDialog.Builder(settingsActivity).setTitle(R.string.dialog_title_robot_nickname_input)
                        .setItems(robotChoices, new NicknameDialogListener(settingsActivity, sharedPreferences2, 1))
                        .setNegativeButton(R.string.action_cancel, (DialogInterface.OnClickListener) null).show();
                return;
            default:
                String[] effectLabels = settingsActivity.getResources().getStringArray(R.array.toggle_choice_labels);
                String[] effectOptions = settingsActivity.getResources().getStringArray(R.array.toggle_choice_options);
                String toggle = settingsActivity.settings.getToggle();
                // An unset or empty toggle is shown as "off".
                if (toggle == null || toggle.isEmpty()) {
                    toggle = "off";
                }
                int effectIndex = SettingsActivity.indexOf(toggle, effectOptions);
                // A negative index from indexOf is replaced by 0, so a stored value that matches
                // no option preselects the first option.
                int checkedIndex = effectIndex >= 0 ? effectIndex : 0;
                AlertDialog.Builder effectBuilder = new AlertDialog.Builder(settingsActivity).setTitle(R.string.settings_title_toggle)
                        .setSingleChoiceItems(effectLabels, checkedIndex, new OptionChoiceListener(settingsActivity, effectOptions, 2));
                effectBuilder.setNegativeButton(R.string.action_cancel, (DialogInterface.OnClickListener) null).show();
                return;
        }
    }
}
