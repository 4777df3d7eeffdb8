package app.chat.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.ixralix.chatrobot.activity.NsrobotSetting;

import app.billing.ActivityHolder;
import dialog.NumberPickerDialog;

/**
 * NsrobotSetting页面设置项变化监听器，mode 0=机器人头像，1=用户头像
 */
public final class NsrobotPreferenceListener implements Preference.OnPreferenceChangeListener {

    public final NsrobotSetting setting;
    public final int mode;

    public NsrobotPreferenceListener(NsrobotSetting setting, int mode) {
        this.mode = mode;
        this.setting = setting;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // 根据模式执行依赖对象的不同操作
        String value = (String) newValue;

        // Mode 0 handles the robot avatar and any other mode the user avatar. newValue must be a
        // String.
        switch (this.mode) {
            case 0:
                // For "custom", a number picker opens, seeded with the stored value, and false is
                // returned so the preference does not save "custom" itself. The picker callback
                // stores the real choice.
                if ("custom".equals(value)) {
                    int currentNum = setting.appPreferences.selectedItem;
                    new NumberPickerDialog(setting, currentNum, new ActivityHolder(this, 22)).show();
                    return false;
                } else {
                    AppPreferences prefs = setting.appPreferences;
                    prefs.robotAvatar = value;
                    Context context = prefs.context;
                    // Without a context, only the in-memory value changes and nothing is written
                    // to storage.
                    if (context != null) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        editor.putString(prefs.robotAvatarKey, value);
                        editor.apply();
                    }
                    setting.applyRobotAvatar(value);
                    // Returning true lets the preference persist the new value as well.
                    return true;
                }
            default:
                if ("custom".equals(value)) {
                    int currentNum = setting.appPreferences.color;
                    new NumberPickerDialog(setting, currentNum, new ActivityHolder(this, 23)).show();
                    return false;
                } else {
                    AppPreferences prefs = setting.appPreferences;
                    prefs.userAvatar = value;
                    Context context = prefs.context;
                    if (context != null) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        editor.putString(prefs.userAvatarKey, value);
                        editor.apply();
                    }
                    setting.applyUserAvatar(value);
                    return true;
                }
        }
    }}
