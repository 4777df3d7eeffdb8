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

    public OptionChoiceListener(SettingsActivity settingsActivity, String[] strArr, int i) {
        this.type = i;
        this.activity = settingsActivity;
        this.values = strArr;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingsActivity settingsActivity = this.activity;
        String[] strArr = this.values;
        switch (this.type) {
            case 0:
                int i2 = SettingsActivity.DEFAULT_INDEX;
                settingsActivity.getClass();
                String str = strArr[i];
                // "custom" opens a number picker instead of storing a value;
                // FontSizeChangeListener stores the result and marks the choice "custom".
                if ("custom".equals(str)) {
                    new NumberPickerDialog(settingsActivity, settingsActivity.settings.textColor, new FontSizeChangeListener(settingsActivity, 0)).show();
                } else {
                    AppPreferences appPreferences = settingsActivity.settings;
                    appPreferences.textColorMode = str;
                    // The default preferences are written only when AppPreferences has a context;
                    // the activity's own preferences are always written.
                    if (appPreferences.context != null) {
                        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(appPreferences.context).edit();
                        edit.putString(appPreferences.textColorModeKey, str);
                        edit.apply();
                    }
                    SharedPreferences.Editor edit2 = settingsActivity.preferences.edit();
                    edit2.putString(settingsActivity.getString(R.string.key_user_avatar), str);
                    edit2.apply();
                    settingsActivity.updateTextColorText();
                }
                // The dialog is dismissed on both paths, so the picker replaces it.
                dialogInterface.dismiss();
                return;
            case 1:
                int i4 = SettingsActivity.DEFAULT_INDEX;
                settingsActivity.getClass();
                String str2 = strArr[i];
                if ("custom".equals(str2)) {
                    new NumberPickerDialog(settingsActivity, settingsActivity.settings.backgroundColor, new FontSizeChangeListener(settingsActivity, 1)).show();
                } else {
                    AppPreferences appPreferences2 = settingsActivity.settings;
                    appPreferences2.backgroundColorMode = str2;
                    if (appPreferences2.context != null) {
                        SharedPreferences.Editor edit3 = PreferenceManager.getDefaultSharedPreferences(appPreferences2.context).edit();
                        edit3.putString(appPreferences2.backgroundColorModeKey, str2);
                        edit3.apply();
                    }
                    SharedPreferences.Editor edit4 = settingsActivity.preferences.edit();
                    edit4.putString(settingsActivity.getString(R.string.key_robot_avatar), str2);
                    edit4.apply();
                    settingsActivity.updateBackgroundColorText();
                }
                dialogInterface.dismiss();
                return;
            default:
                int i6 = SettingsActivity.DEFAULT_INDEX;
                settingsActivity.getClass();
                String str3 = strArr[i];
                AppPreferences appPreferences3 = settingsActivity.settings;
                appPreferences3.toggleValue = str3;
                if (appPreferences3.context != null) {
                    SharedPreferences.Editor edit5 = PreferenceManager.getDefaultSharedPreferences(appPreferences3.context).edit();
                    edit5.putString(appPreferences3.toggleKey, str3);
                    edit5.apply();
                }
                SharedPreferences.Editor edit6 = settingsActivity.preferences.edit();
                edit6.putString(settingsActivity.getString(R.string.key_toggle), str3);
                edit6.apply();
                settingsActivity.updateEffectText();
                dialogInterface.dismiss();
                return;
        }
    }
}
