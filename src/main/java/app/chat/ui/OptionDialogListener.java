/*
 * Handles buttons in several option dialogs. Modes 0, 3, 4 and 5 and above show an "unlock"
 * rewarded ad on the character, settings, skin and voice pages. In those modes the payload
 * Runnable is the reward action. Mode 1 is the image menu for the robot avatar, user avatar or
 * chat background, with the payload as its key. Mode 2 confirms the chat background choice, with
 * the payload as the default RadioButton. The activity and payload types must match the mode, or
 * the casts throw.
 */
package app.chat.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.MediaStore;
import android.widget.RadioButton;
import android.widget.Toast;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.BaseActivity;
import com.ixralix.chatrobot.activity.CharacterSelectActivity;
import com.ixralix.chatrobot.activity.SettingsActivity;
import com.ixralix.chatrobot.activity.SkinSelectActivity;
import com.ixralix.chatrobot.activity.VoiceSelectActivity;

import app.chatrobot.ui.ImageStorageHelper;

/** 选项对话框按钮点击监听器，mode 0-5 分别对应不同场景 */
public final class OptionDialogListener implements DialogInterface.OnClickListener {
    public final BaseActivity activity;
    public final Object payload;
    public final int mode;

    public OptionDialogListener(BaseActivity activity, Object payload, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        BaseActivity activity = this.activity;
        Object payload = this.payload;
        switch (this.mode) {
            case 0:
                ((CharacterSelectActivity) activity).adHelper.showAd((CharacterSelectActivity) activity, "unlock", (Runnable) payload);
                break;
            case 1:
                final SettingsActivity settingsActivity = (SettingsActivity) activity;
                final String key = (String) payload;

                // Only items 0 and 1 are handled. Any other index closes the dialog without doing
                // anything.
                if (which == 0) {
                    // 恢复默认
                    String imageFileName = "chat_background.jpg";
                    String preferenceKey = "";

                    // Any key other than robot_avatar or user_avatar resets the chat background,
                    // keeping the initial file name chat_background.jpg.
                    if ("robot_avatar".equals(key)) {
                        imageFileName = "robot_avatar.jpg";
                        preferenceKey = settingsActivity.getString(R.string.key_robot_avatar_image);
                        settingsActivity.settings.setRobotAvatarImage("default");
                    } else if ("user_avatar".equals(key)) {
                        imageFileName = "user_avatar.jpg";
                        preferenceKey = settingsActivity.getString(R.string.key_user_avatar_image);
                        settingsActivity.settings.setUserAvatarImage("default");
                    } else {
                        preferenceKey = settingsActivity.getString(R.string.key_chat_background_image);
                        settingsActivity.settings.setChatBackgroundImage("default");
                    }

                    // The saved custom image file is deleted, so a later "custom" choice needs a
                    // new picture.
                    ImageStorageHelper.deleteImage(settingsActivity, imageFileName);

                    // "default" is also written through the activity's own preferences object,
                    // after the setter has already written it through AppPreferences.
                    SharedPreferences.Editor editor = settingsActivity.preferences.edit();
                    editor.putString(preferenceKey, "default");
                    editor.apply();

                    // The preview reloads only after the stored value changes, so it shows the
                    // default image.
                    if ("robot_avatar".equals(key))
                        settingsActivity.loadRobotAvatar();
                    else if ("user_avatar".equals(key))
                        settingsActivity.loadUserAvatar();
                    else
                        settingsActivity.updateChatBackgroundPreview();

                } else if (which == 1) {
                    // 从相册选择
                    String customFeatureKey = null;

                    if ("robot_avatar".equals(key)) {
                        customFeatureKey = "feature_robot_avatar_custom";
                    } else if ("user_avatar".equals(key)) {
                        customFeatureKey = "feature_user_avatar_custom";
                    } else if ("chat_background".equals(key)) {
                        customFeatureKey = "feature_chat_background_custom";
                    }

                    // An unrecognised key opens the image picker directly with request code 1000.
                    // A known key first goes through checkFeatureAccess, with SettingsMenuRunnable
                    // mode 4 as the action to run once access is granted.
                    if (customFeatureKey == null) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        settingsActivity.startActivityForResult(intent, 1000);
                    } else {
                        settingsActivity.checkFeatureAccess(customFeatureKey, new SettingsMenuRunnable(settingsActivity, 4));
                    }
                }
                break;
            case 2:
                SettingsActivity settingsActivity3 = (SettingsActivity) activity;
                RadioButton defaultRadio = (RadioButton) payload;

                // If the default radio is checked, the default is always stored. Otherwise
                // "custom" is accepted only if chat_background.jpg exists.
                if (defaultRadio.isChecked()) {
                    settingsActivity3.settings.setChatBackgroundImage("default");
                    settingsActivity3.preferences.edit().putString(settingsActivity3.getString(R.string.key_chat_background_image), "default").apply();
                } else {
                    if (!ImageStorageHelper.hasImage(settingsActivity3, "chat_background.jpg")) {
                        Toast.makeText(settingsActivity3, R.string.custom_background_not_selected, Toast.LENGTH_SHORT).show();
                        // Returning early leaves the stored choice and the preview unchanged.
                        return;
                    }
                    settingsActivity3.settings.setChatBackgroundImage("custom");
                    settingsActivity3.preferences.edit().putString(settingsActivity3.getString(R.string.key_chat_background_image), "custom").apply();
                }

                settingsActivity3.updateChatBackgroundPreview();
                settingsActivity3.updateChatBackgroundStatus();
                break;
            case 3:
                ((SettingsActivity) activity).adHelper.showAd((SettingsActivity) activity, "unlock", (Runnable) payload);
                break;
            case 4:
                ((SkinSelectActivity) activity).adHelper.showAd((SkinSelectActivity) activity, "unlock", (Runnable) payload);
                break;
            default:
                ((VoiceSelectActivity) activity).adHelper.showAd((VoiceSelectActivity) activity, "unlock", (Runnable) payload);
                break;
        }
    }
}
