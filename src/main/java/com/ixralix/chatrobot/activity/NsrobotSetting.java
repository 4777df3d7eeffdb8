/*
 * Settings screen built from nsrobot_preferences. onCreate loads AppPreferences and attaches
 * NsrobotPreferenceListener kinds 0 and 1 to the two list options. It shows their stored values
 * and disables each option whose item ItemManager reports as not unlocked. An image picked from
 * the gallery comes back through onActivityResult, which passes it to whichever
 * ImagePickerPreference is stored in imagePreference.
 */
package com.ixralix.chatrobot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import app.billing.ItemManager;
import app.chat.ui.AppPreferences;
import app.chat.ui.NsrobotPreferenceListener;

import com.ixralix.chatrobot.R;

/**
 * 系统设置里的应用偏好页（APPLICATION_PREFERENCES）：角色、气泡颜色、文字样式和三张图片
 */
public class NsrobotSetting extends PreferenceActivity {
    public AppPreferences appPreferences;
    // 正在从相册选图的图片项
    public ImagePickerPreference imagePreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPreferences = AppPreferences.getInstance(this);
        addPreferencesFromResource(R.xml.nsrobot_preferences);
        findPreference(getString(R.string.key_robot_avatar)).setOnPreferenceChangeListener(new NsrobotPreferenceListener(this, 0));
        findPreference(getString(R.string.key_user_avatar)).setOnPreferenceChangeListener(new NsrobotPreferenceListener(this, 1));
        // The stored modes are applied before locking, so a locked option still shows its current
        // value.
        applyRobotAvatar(appPreferences.backgroundColorMode);
        applyUserAvatar(appPreferences.textColorMode);
        // 与设置页相同：未解锁的功能在这里也不能用（会员或积分解锁）
        lockUnlessUnlocked(R.string.key_robot_avatar, "feature_background_color_custom");
        lockUnlessUnlocked(R.string.key_user_avatar, "feature_text_color_custom");
        lockUnlessUnlocked(R.string.key_robot_avatar_image, "feature_robot_avatar_custom");
        lockUnlessUnlocked(R.string.key_user_avatar_image, "feature_user_avatar_custom");
        lockUnlessUnlocked(R.string.key_chat_background_image, "feature_chat_background_custom");
    }

    public final void lockUnlessUnlocked(int keyId, String itemId) {
        // Checked only when the screen is created; an item unlocked while the screen is open takes
        // effect the next time it opens.
        findPreference(getString(keyId)).setEnabled(ItemManager.getInstance(this).isUnlocked(itemId));
    }

    /** 气泡背景选项显示当前值 */
    public final void applyRobotAvatar(String value) {
        ListPreference preference = (ListPreference) findPreference(getString(R.string.key_robot_avatar));
        preference.setValue(value);
        // getEntry gives the label that matches the value just set, so the summary shows the
        // readable choice; a value not in the entry list gives a null entry.
        preference.setSummary(preference.getEntry());
    }

    /** 文字样式选项显示当前值 */
    public final void applyUserAvatar(String value) {
        ListPreference preference = (ListPreference) findPreference(getString(R.string.key_user_avatar));
        preference.setValue(value);
        preference.setSummary(preference.getEntry());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000: 相册选图（RoundOutlineProvider 1），保存方式与设置页相同
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null && imagePreference != null) {
            imagePreference.handleCroppedImage(data.getData());
        }
    }
}
