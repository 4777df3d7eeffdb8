/*
 * Keeps one shared in-memory copy of the app's settings, backed by the default SharedPreferences
 * of the Context passed in last. getInstance reads the storage keys from string resources once. It
 * then calls loadPreferences on every call, so each fetch of the singleton refreshes the public
 * value fields from disk. Setters and outside callers update a field and write the same key with
 * apply(), which keeps memory and storage in step. A field changed without such a write is lost on
 * the next getInstance. getLanguage and getAccountId work from the loaded fields, while getToggle
 * reads storage again itself.
 */
package app.chat.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixralix.chatrobot.R;

import java.util.Locale;

/** 应用偏好设置管理类，封装 SharedPreferences */
public final class AppPreferences {

    /**
     * Set only by the first getInstance call and never cleared in this class.
     */
    public static AppPreferences instance;
    /**
     * getInstance replaces this on every call. While it is null, loadPreferences and the setters
     * skip storage and only change fields.
     */
    public Context context;
    public String soundEnabledKey;
    public String accountIdKey;
    public String textSizeKey;
    public String languageKey;
    public String voiceKey;
    public String backgroundColorModeKey;
    public String textColorModeKey;
    public String chatBackgroundKey;
    public String textColorKey;
    public String backgroundColorKey;
    public String robotImageKey;
    public String userImageKey;
    public String toggleKey;

    public Boolean soundEnabled;
    public String accountId;
    public String textSize;
    public String language;
    public String voice;
    public int backgroundColor;
    public String backgroundColorMode;
    public String textColorMode;
    public String robotImage;
    public String userImage;
    public String chatBackground;
    public String toggleValue;
    public int textColor;

    /**
     * Returns the singleton after storing the given context and reloading every value field. Keys
     * are read only on the first call, so a later context keeps the key strings resolved from the
     * first one.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            AppPreferences prefs = new AppPreferences();
            prefs.context = context;
            // 初始化 key（需要在 context 可用后）
            prefs.soundEnabledKey = context.getResources().getString(R.string.key_setting_sound_enabled);
            prefs.accountIdKey = context.getResources().getString(R.string.key_account_id);
            prefs.textSizeKey = context.getResources().getString(R.string.key_text_size);
            prefs.languageKey = context.getResources().getString(R.string.key_language);
            prefs.voiceKey = context.getResources().getString(R.string.key_voice);
            // The background colour mode is stored under the key_robot_avatar resource string, and
            // the text colour mode under key_user_avatar. NsrobotPreferenceListener writes to the
            // same keys through these fields.
            prefs.backgroundColorModeKey = context.getResources().getString(R.string.key_robot_avatar);
            prefs.backgroundColorKey = context.getResources().getString(R.string.key_selected_item);
            prefs.textColorModeKey = context.getResources().getString(R.string.key_user_avatar);
            prefs.textColorKey = context.getResources().getString(R.string.key_color);
            prefs.robotImageKey = context.getResources().getString(R.string.key_robot_avatar_image);
            prefs.userImageKey = context.getResources().getString(R.string.key_user_avatar_image);
            prefs.chatBackgroundKey = context.getResources().getString(R.string.key_chat_background_image);
            prefs.toggleKey = context.getResources().getString(R.string.key_onoff_mqtt);
            // 加载偏好设置
            prefs.loadPreferences();
            instance = prefs;
        } else {
            instance.context = context;
            instance.loadPreferences();
        }
        return instance;
    }

    /** 获取当前语言代码（优先使用设置值，回退到系统语言。'auto'或空时用系统语言） */
    public final String getLanguage() {
        // A stored code is returned unchanged unless it is null, empty or "auto". Otherwise the
        // first system locale is mapped: zh with TW or MO gives "tw", zh with HK gives "hk", other
        // zh gives "zh", and any en gives "en". Example: "auto" on a fr_FR device matches neither
        // language and falls through to the final "zh".
        if (language != null && !language.isEmpty() && !"auto".equals(language)) {
            return language;
        }
        if (context != null) {
            android.os.LocaleList locales = context.getResources().getConfiguration().getLocales();
            Locale locale = locales.get(0);
            String country = locale.getCountry();
            String lang = locale.getLanguage();
            if ("zh".equals(lang)) {
                if ("TW".equals(country) || "MO".equals(country)) return "tw";
                if ("HK".equals(country)) return "hk";
                return "zh";
            } else if ("en".equals(lang)) {
                return "en";
            }
        }
        // Reached when there is no context or the system language is neither zh nor en.
        return "zh";
    }

    /**
     * Reads the toggle from storage again when both context and key exist, defaulting to "off".
     * Otherwise it returns the value cached by the last load.
     */
    public final String getToggle() {
        if (context != null && toggleKey != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            toggleValue = sharedPreferences.getString(toggleKey, "off");
        }
        return toggleValue;
    }

    public final String getAccountId() {
        // 值为 0、1、2、3、4 时返回默认值 "601000"
        if ("0".equals(accountId) || "1".equals(accountId) || "2".equals(accountId) ||
            "3".equals(accountId) || "4".equals(accountId)) {
            return "601000";
        }
        // With the loaded default of an empty string, this returns the empty string, not "601000".
        return accountId;
    }

    /**
     * Updates the field first, then writes it with apply(), which saves asynchronously. With a
     * null context only the field changes. The robot and user avatar setters below work the same
     * way.
     */
    public final void setChatBackgroundImage(String chatBackground) {
        this.chatBackground = chatBackground;
        if (context != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(chatBackgroundKey, chatBackground);
            editor.apply();
        }
    }

    public final void setRobotAvatarImage(String robotImage) {
        this.robotImage = robotImage;
        if (context != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(robotImageKey, robotImage);
            editor.apply();
        }
    }

    public final void setUserAvatarImage(String userImage) {
        this.userImage = userImage;
        if (context != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(userImageKey, userImage);
            editor.apply();
        }
    }

    /**
     * Overwrites every value field, so any field edited without being written to storage is
     * discarded. Missing keys take the literal defaults given here.
     */
    public final void loadPreferences() {
        if (context == null) return;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        soundEnabled = sharedPreferences.getBoolean(soundEnabledKey, true);
        accountId = sharedPreferences.getString(accountIdKey, "");
        textSize = sharedPreferences.getString(textSizeKey, "4");
        language = sharedPreferences.getString(languageKey, "auto");
        voice = sharedPreferences.getString(voiceKey, "2001");
        // 读取 backgroundColorMode，如果类型不匹配则清空并重新写入
        try {
            // getString throws ClassCastException when the key already holds a value of another
            // type, such as an int. The catch replaces that entry with a String so later reads
            // succeed.
            backgroundColorMode = sharedPreferences.getString(backgroundColorModeKey, "default");
        } catch (ClassCastException e) {
            // 如果类型不匹配，清空并重新设置默认值
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(backgroundColorModeKey);
            editor.putString(backgroundColorModeKey, "default");
            editor.apply();
            backgroundColorMode = "default";
        }
        backgroundColor = sharedPreferences.getInt(backgroundColorKey, -1);
        // 读取 textColorMode，如果类型不匹配则清空并重新写入
        try {
            textColorMode = sharedPreferences.getString(textColorModeKey, "default");
        } catch (ClassCastException e) {
            // 如果类型不匹配，清空并重新设置默认值
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(textColorModeKey);
            editor.putString(textColorModeKey, "default");
            editor.apply();
            textColorMode = "default";
        }
        // 0xFF000000 is opaque black as an ARGB colour int.
        textColor = sharedPreferences.getInt(textColorKey, 0xFF000000);
        robotImage = sharedPreferences.getString(robotImageKey, "default");
        userImage = sharedPreferences.getString(userImageKey, "default");
        chatBackground = sharedPreferences.getString(chatBackgroundKey, "default");
        toggleValue = sharedPreferences.getString(toggleKey, "off");
    }
}
