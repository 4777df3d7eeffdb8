/*
 * Receives the colour number from the picker that OptionChoiceListener opens when "custom" is
 * chosen. It records the colour in three places: the AppPreferences fields, the default shared
 * preferences under the colour key, and the activity's own preferences together with the "custom"
 * mode. It then refreshes the matching label on SettingsActivity.
 */
package app.chat.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.SettingsActivity;

import dialog.NumberPickerListener;

/**
 * Stores the number picked after "custom"; type 0 writes textColor for the text colour, any other
 * value writes backgroundColor for the bubble background.
 */
public final class FontSizeChangeListener implements NumberPickerListener {

    public final int type;
    public final SettingsActivity activity;

    public FontSizeChangeListener(SettingsActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // dialog.NumberPickerListener
    public final void onNumberSelected(int color) {
        switch (this.type) {
            case 0:
                SettingsActivity settingsActivity = this.activity;
                AppPreferences appPreferences = settingsActivity.settings;
                // The in-memory colour and mode are set first. When context is null, the
                // default-preferences write is skipped, but the activity preferences below are
                // still written.
                appPreferences.textColor = color;
                appPreferences.textColorMode = "custom";
                Context context = appPreferences.context;
                if (context != null) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    editor.putInt(appPreferences.textColorKey, color);
                    editor.apply();
                }
                // The mode "custom" goes under key_user_avatar and the colour under key_color.
                // OptionChoiceListener writes non-custom modes to the same key_user_avatar. Here
                // nothing is written to textColorModeKey; only the colour goes to textColorKey.
                SharedPreferences.Editor edit = settingsActivity.preferences.edit();
                edit.putString(settingsActivity.getString(R.string.key_user_avatar), "custom");
                edit.putInt(settingsActivity.getString(R.string.key_color), color);
                edit.apply();
                settingsActivity.updateTextColorText();
                return;
            default:
                SettingsActivity settingsActivity2 = this.activity;
                AppPreferences appPreferences2 = settingsActivity2.settings;
                // Mirrors the text branch with the background fields, backgroundColorKey,
                // key_robot_avatar and key_selected_item, and ends with updateBackgroundColorText.
                appPreferences2.backgroundColor = color;
                appPreferences2.backgroundColorMode = "custom";
                Context context2 = appPreferences2.context;
                if (context2 != null) {
                    SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(context2).edit();
                    editor2.putInt(appPreferences2.backgroundColorKey, color);
                    editor2.apply();
                }
                SharedPreferences.Editor edit2 = settingsActivity2.preferences.edit();
                edit2.putString(settingsActivity2.getString(R.string.key_robot_avatar), "custom");
                edit2.putInt(settingsActivity2.getString(R.string.key_selected_item), color);
                edit2.apply();
                settingsActivity2.updateBackgroundColorText();
                return;
        }
    }
}
