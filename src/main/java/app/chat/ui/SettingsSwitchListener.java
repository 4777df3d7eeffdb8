/*
 * Saves the state of the sound switch whenever it changes, both to the activity's preferences
 * under key_setting_sound_enabled and to settings.soundEnabled. The changed button is ignored, so
 * the listener writes the sound key for any button it is attached to.
 */
package app.chat.ui;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.SettingsActivity;

public final class SettingsSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingsActivity activity;

    public SettingsSwitchListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SettingsActivity settingsActivity = this.activity;
        SharedPreferences.Editor edit = settingsActivity.preferences.edit();
        edit.putBoolean(settingsActivity.getString(R.string.key_setting_sound_enabled), isChecked);
        edit.apply();
        settingsActivity.settings.soundEnabled = isChecked;
    }
}
