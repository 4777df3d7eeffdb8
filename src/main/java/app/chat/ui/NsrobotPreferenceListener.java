/*
 * Responds to changes in two list preferences on the NsrobotSetting page. A normal choice is
 * stored in AppPreferences, saved with apply(), and applied to the page. The "custom" choice
 * instead opens a NumberPickerDialog seeded with the current int value, with an ActivityHolder
 * callback of mode 22 or 23. It returns false so the preference keeps its old value.
 */
package app.chat.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.ixralix.chatrobot.activity.NsrobotSetting;

import app.billing.ActivityHolder;
import dialog.NumberPickerDialog;

/**
 * NsrobotSetting页面设置项变化监听器，mode 0=背景颜色，1=文字颜色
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

        // Mode 0 handles the background colour and any other mode the text colour. newValue must be a
        // String.
        switch (this.mode) {
            case 0:
                if ("custom".equals(value)) {
                    int currentNum = setting.appPreferences.backgroundColor;
                    new NumberPickerDialog(setting, currentNum, new ActivityHolder(this, 22)).show();
                    // Returning false stops the preference from saving "custom". Whatever the
                    // callback does takes the place of a stored value.
                    return false;
                } else {
                    AppPreferences prefs = setting.appPreferences;
                    // The field and the stored key are both written, so a later
                    // AppPreferences.getInstance reload still sees the change.
                    prefs.backgroundColorMode = value;
                    Context context = prefs.context;
                    if (context != null) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        editor.putString(prefs.backgroundColorModeKey, value);
                        editor.apply();
                    }
                    setting.applyRobotAvatar(value);
                    // Returning true also lets the preference save the value under its own key.
                    return true;
                }
            default:
                if ("custom".equals(value)) {
                    int currentNum = setting.appPreferences.textColor;
                    new NumberPickerDialog(setting, currentNum, new ActivityHolder(this, 23)).show();
                    return false;
                } else {
                    AppPreferences prefs = setting.appPreferences;
                    prefs.textColorMode = value;
                    Context context = prefs.context;
                    if (context != null) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        editor.putString(prefs.textColorModeKey, value);
                        editor.apply();
                    }
                    setting.applyUserAvatar(value);
                    return true;
                }
        }
    }}
