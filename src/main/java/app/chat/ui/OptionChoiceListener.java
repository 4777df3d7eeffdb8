/*
 * Applies a choice from one of the single-choice lists built by SettingsMenuRunnable: case 5
 * passes type 0, case 3 type 1, and the default case type 2. In the colour lists, the option
 * "custom" hands over to a NumberPickerDialog, and its FontSizeChangeListener saves the picked
 * colour later. Any other option is saved at once. Saved values go to the in-memory
 * AppPreferences, to the default shared preferences when a context is set, and to the activity's
 * preferences. The matching label is then refreshed.
 */
package app.chat.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.SettingsActivity;

import dialog.NumberPickerDialog;

/**
 * Single-choice handler; type 0 is text colour, 1 background colour, any other value the toggle.
 */
public final class OptionChoiceListener implements DialogInterface.OnClickListener {

    public final int type;
    public final SettingsActivity activity;
    public final String[] values;

    public OptionChoiceListener(SettingsActivity activity, String[] values, int type) {
        this.type = type;
        this.activity = activity;
        this.values = values;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        SettingsActivity settingsActivity = this.activity;
        String[] values = this.values;
        switch (this.type) {
            case 0:
                // values is indexed by the row position, so it must be in the same order as the
                // labels shown in the list.
                String textColorMode = values[which];
                if ("custom".equals(textColorMode)) {
                    // The picker starts at the current text colour. The stored mode is left
                    // unchanged here and becomes "custom" only when FontSizeChangeListener
                    // receives a number.
                    new NumberPickerDialog(settingsActivity, settingsActivity.settings.textColor, new FontSizeChangeListener(settingsActivity, 0)).show();
                } else {
                    AppPreferences appPreferences = settingsActivity.settings;
                    appPreferences.textColorMode = textColorMode;
                    // With a null context the default-preferences write is skipped, while the
                    // activity's own preferences are still updated below.
                    if (appPreferences.context != null) {
                        SharedPreferences.Editor defaultsEditor = PreferenceManager.getDefaultSharedPreferences(appPreferences.context).edit();
                        defaultsEditor.putString(appPreferences.textColorModeKey, textColorMode);
                        defaultsEditor.apply();
                    }
                    SharedPreferences.Editor textColorEditor = settingsActivity.preferences.edit();
                    textColorEditor.putString(settingsActivity.getString(R.string.key_user_avatar), textColorMode);
                    textColorEditor.apply();
                    settingsActivity.updateTextColorText();
                }
                // The dialog is dismissed on both paths, so the list closes while the colour
                // picker stays open.
                dialog.dismiss();
                return;
            case 1:
                String backgroundColorMode = values[which];
                if ("custom".equals(backgroundColorMode)) {
                    // Same hand-off as for the text colour, starting from the current background
                    // colour and using FontSizeChangeListener type 1.
                    new NumberPickerDialog(settingsActivity, settingsActivity.settings.backgroundColor, new FontSizeChangeListener(settingsActivity, 1)).show();
                } else {
                    AppPreferences appPreferences = settingsActivity.settings;
                    appPreferences.backgroundColorMode = backgroundColorMode;
                    if (appPreferences.context != null) {
                        SharedPreferences.Editor defaultsEditor = PreferenceManager.getDefaultSharedPreferences(appPreferences.context).edit();
                        defaultsEditor.putString(appPreferences.backgroundColorModeKey, backgroundColorMode);
                        defaultsEditor.apply();
                    }
                    SharedPreferences.Editor backgroundColorEditor = settingsActivity.preferences.edit();
                    // The mode goes under key_robot_avatar, the same key that
                    // FontSizeChangeListener type 1 sets to "custom".
                    backgroundColorEditor.putString(settingsActivity.getString(R.string.key_robot_avatar), backgroundColorMode);
                    backgroundColorEditor.apply();
                    settingsActivity.updateBackgroundColorText();
                }
                dialog.dismiss();
                return;
            default:
                // The toggle list has no custom branch, so every choice is saved directly under
                // toggleKey and key_toggle.
                String effect = values[which];
                AppPreferences appPreferences = settingsActivity.settings;
                appPreferences.toggleValue = effect;
                if (appPreferences.context != null) {
                    SharedPreferences.Editor defaultsEditor = PreferenceManager.getDefaultSharedPreferences(appPreferences.context).edit();
                    defaultsEditor.putString(appPreferences.toggleKey, effect);
                    defaultsEditor.apply();
                }
                SharedPreferences.Editor effectEditor = settingsActivity.preferences.edit();
                effectEditor.putString(settingsActivity.getString(R.string.key_toggle), effect);
                effectEditor.apply();
                settingsActivity.updateEffectText();
                dialog.dismiss();
                return;
        }
    }
}
