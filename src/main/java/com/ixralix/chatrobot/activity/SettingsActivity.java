/*
 * Shows and edits the chat app's settings screen. It reads saved values from AppPreferences, the
 * default SharedPreferences and the separate "user_info" file, maps stored codes to display names
 * through paired resource arrays, and writes them into cached views. onCreate caches every view
 * and wires the clicks before any update helper runs, because several helpers use those fields
 * without null checks; onResume repeats part of that refresh when the screen comes back. Clicks on
 * locked items go through checkFeatureAccess, which checks membership, unlock state and points
 * before it runs the action it was given. Image picking stores its target in pendingImageTarget,
 * which onActivityResult reads for request code 1000 and then clears.
 */
package com.ixralix.chatrobot.activity;

import app.billing.BillingManager;
import app.billing.ItemManager;
import app.billing.PointsManager;
import app.billing.RewardedAdHolder;

import app.chatrobot.ui.AvatarDrawable;
import app.chatrobot.ui.EmojiAvatarDrawable;
import app.chatrobot.ui.ImageStorageHelper;

import app.chat.ui.AppPreferences;
import app.chat.ui.ChatDialogClickListener;
import app.chat.ui.ChoiceDialogListener;
import app.chat.ui.ItemPurchaseListener;
import app.chat.ui.NicknameInputListener;
import app.chat.ui.OptionDialogListener;
import app.chat.ui.SettingsCallbackRunnable;
import app.chat.ui.SettingsMenuRunnable;
import app.chat.ui.SettingsSwitchListener;

import com.ixralix.chatrobot.R;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

/**
 * 设置页面
 * 提供语言、音色、背景颜色、文字颜色、模型选择等设置功能
 * 支持个性化外观自定义和用户/机器人昵称编辑
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used when a saved language code is not found in language_values, so the first entry of
     * language_names is both shown and preselected.
     */
    public static final int DEFAULT_INDEX = 0;

    // 设置管理器
    public AppPreferences settings;
    /**
     * Default SharedPreferences. It holds the image keys written in onActivityResult and the skin
     * name read by updateSkinPreview and the robot skin thumbnail in onResume.
     */
    public android.content.SharedPreferences preferences;
    /**
     * Answers isUnlocked, isUnlockable and item names for the feature keys used by
     * checkFeatureAccess and updateFeatureBadges.
     */
    public ItemManager itemManager;
    /**
     * Created in onCreate with the rewarded unit id from resources. onResume calls loadAd on it
     * only for non-premium users.
     */
    public RewardedAdHolder adHelper;

    // SwitchCompat 实例
    public SwitchCompat switchSoundEnabled;
    
    // UI控件
    public TextView tvLanguageValue;
    /**
     * Value text views and lock-badge image views come in pairs per settings row. Each badge's
     * visibility is set only through updateBadge.
     */
    public TextView tvPromptValue;
    public ImageView ivPromptBadge;
    public TextView tvVoiceValue;
    public ImageView ivVoiceBadge;
    public TextView tvModelValue;
    public TextView tvChatBackgroundStatus;
    public ImageView ivBackgroundPreview;
    public ImageView ivBackgroundBadge;
    public TextView tvBackgroundColorValue;
    public ImageView ivBackgroundColorBadge;
    public TextView tvColorValue;
    public ImageView ivColorBadge;
    public ImageView ivRobotAvatarPreview;
    public ImageView ivRobotAvatarBadge;
    public ImageView ivUserAvatarPreview;
    public ImageView ivUserAvatarBadge;
    public TextView tvUserNicknameValue;
    public ImageView ivUserNicknameBadge;
    public TextView tvRobotNicknameValue;
    public ImageView ivRobotNicknameBadge;
    public ImageView ivMemberBadge;
    // 用户记忆内容
    public TextView tvUserMemory;
    public TextView tvEffectValue;
    public ImageView ivEffectBadge;
    public ImageView ivSkinPreview;
    public ImageView ivRobotSkinThumb;
    public ImageView ivSkinBadge;

    /**
     * Names the image the next picker result is for: "robot_avatar", "user_avatar", or anything
     * else, which onActivityResult treats as the chat background. showImagePickerDialog sets it,
     * and every onActivityResult call resets it to null.
     */
    public String pendingImageTarget;

    /**
     * 查找数组中指定值的索引
     * @param value 要查找的值
     * @param array 字符串数组
     * @return 找到时返回索引，未找到返回-1
     */
    public static int indexOf(String value, String[] array) {
        // Linear scan that returns the first match, so duplicate entries resolve to the lowest
        // index. A null value matches nothing and gives -1, while a null element or a null array
        // throws. Example: indexOf("b", {"a","b","b"}) returns 1.
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据解锁状态显示/隐藏角标
     * @param badge 角标视图
     * @param unlocked true表示已解锁（隐藏锁图标），false时显示锁图标
     */
    public static void updateBadge(ImageView badge, boolean unlocked) {
        // Null badges are ignored, so a row whose badge view is absent from the layout does not
        // crash.
        if (badge == null) return;
        if (unlocked) {
            badge.setVisibility(android.view.View.GONE);
        } else {
            // The lock icon is set every time a badge is shown, which replaces any image the
            // layout gave it.
            badge.setImageResource(R.drawable.ic_lock);
            badge.setVisibility(android.view.View.VISIBLE);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_settings);
        setupToolbar(R.id.toolbar);

        // The preference holders and the item manager must exist before the populate steps below,
        // because those steps read settings and itemManager directly.
        settings = AppPreferences.getInstance(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        itemManager = ItemManager.getInstance(this);
        adHelper = new RewardedAdHolder(this, getString(R.string.rewarded_unit_id));

        findViewById(R.id.btn_back).setOnClickListener(this);

        // Cache UI references
        tvLanguageValue = findViewById(R.id.tv_language_value);
        // Views are cached before any update helper runs. updateBackgroundColorText,
        // updateTextColorText, updateEffectText, both avatar loaders and
        // updateChatBackgroundPreview use these fields without null checks.
        tvPromptValue = findViewById(R.id.tv_role_value);
        ivPromptBadge = findViewById(R.id.feature_role);
        switchSoundEnabled = findViewById(R.id.enabled_switch);
        tvVoiceValue = findViewById(R.id.tv_voice_value);
        ivVoiceBadge = findViewById(R.id.feature_voice);
        tvModelValue = findViewById(R.id.tv_model_value);
        tvChatBackgroundStatus = findViewById(R.id.tv_chat_background_status);
        ivBackgroundPreview = findViewById(R.id.iv_chat_background_preview);
        ivBackgroundBadge = findViewById(R.id.feature_chat_background);
        tvBackgroundColorValue = findViewById(R.id.tv_background_color_value);
        ivBackgroundColorBadge = findViewById(R.id.feature_background_color);
        tvColorValue = findViewById(R.id.tv_color_value);
        ivColorBadge = findViewById(R.id.feature_text_color);
        ivRobotAvatarPreview = findViewById(R.id.iv_robot_avatar_preview);
        ivRobotAvatarBadge = findViewById(R.id.feature_robot_avatar);
        ivUserAvatarPreview = findViewById(R.id.iv_user_avatar_preview);
        ivUserAvatarBadge = findViewById(R.id.feature_user_avatar);
        tvUserNicknameValue = findViewById(R.id.tv_user_nickname_value);
        ivUserNicknameBadge = findViewById(R.id.feature_user_nickname);
        tvRobotNicknameValue = findViewById(R.id.tv_robot_nickname_value);
        ivRobotNicknameBadge = findViewById(R.id.feature_robot_nickname);
        ivMemberBadge = findViewById(R.id.feature_member);
        tvUserMemory = findViewById(R.id.tv_user_memory);
        tvEffectValue = findViewById(R.id.tv_effect_value);
        ivEffectBadge = findViewById(R.id.feature_fireworks);
        ivSkinPreview = findViewById(R.id.iv_skin_preview);
        ivRobotSkinThumb = findViewById(R.id.iv_robot_skin);
        ivSkinBadge = findViewById(R.id.feature_skin);

        // Attach click listeners
        findViewById(R.id.btn_language).setOnClickListener(this);

        findViewById(R.id.btn_prompt).setOnClickListener(this);
        findViewById(R.id.btn_enabled).setOnClickListener(this);
        findViewById(R.id.btn_voice).setOnClickListener(this);
        findViewById(R.id.btn_model).setOnClickListener(this);
        findViewById(R.id.btn_edit_chat_background).setOnClickListener(this);
        findViewById(R.id.btn_edit_background_color).setOnClickListener(this);
        findViewById(R.id.btn_edit_text_color).setOnClickListener(this);
        findViewById(R.id.btn_edit_robot_avatar).setOnClickListener(this);
        findViewById(R.id.btn_edit_user_avatar).setOnClickListener(this);
        findViewById(R.id.btn_edit_user_nickname).setOnClickListener(this);
        findViewById(R.id.btn_edit_robot_nickname).setOnClickListener(this);
        findViewById(R.id.btn_edit_user_memory).setOnClickListener(this);
        findViewById(R.id.btn_effect).setOnClickListener(this);
        findViewById(R.id.btn_skin).setOnClickListener(this);
        findViewById(R.id.btn_robot_skin).setOnClickListener(this);
        // The listener is attached before the saved state is applied below. SwitchCompat reports
        // only real changes, so restoring a value that differs from the layout's initial state
        // also reaches SettingsSwitchListener.
        switchSoundEnabled.setOnCheckedChangeListener(new SettingsSwitchListener(this));

        // --- Populate UI from saved settings (stored as string keys) ---

        // 0. 语言：从保存的语言代码初始化显示名称文本
        String lang = settings.language;
        // An unset language becomes "auto". If the resulting code is not in language_values,
        // DEFAULT_INDEX selects the first name.
        if (lang == null || lang.isEmpty()) lang = "auto";
        String[] langValues = getResources().getStringArray(R.array.language_values);
        String[] langNames = getResources().getStringArray(R.array.language_names);
        int langIdx = indexOf(lang, langValues);
        if (langIdx < 0) langIdx = DEFAULT_INDEX;
        // Guards against language_names being shorter than language_values.
        if (langIdx < langNames.length) {
            tvLanguageValue.setText(langNames[langIdx]);
        }

        // 1. 机器人角色字符：根据prompt_values匹配索引
        String promptVal = settings.voice;
        // settings.voice is matched against prompt_values, with "2001" used when it is unset. An
        // unknown code leaves the layout's text in place rather than picking a default entry.
        if (promptVal == null || promptVal.isEmpty()) promptVal = "2001";
        String[] promptNames = getResources().getStringArray(R.array.prompt_names);
        String[] promptValues = getResources().getStringArray(R.array.prompt_values);
        int idx = indexOf(promptVal, promptValues);
        if (idx >= 0 && idx < promptNames.length) {
            tvPromptValue.setText(promptNames[idx]);
        }

        switchSoundEnabled.setChecked(settings.soundEnabled);

        // 3. 音色：根据tts_voice_values选择对应的音色名称
        String tts = settings.getAccountId();
        // settings.getAccountId() supplies the tts voice value, with two fallbacks. An unset value
        // uses "601000", and a value missing from tts_voice_values is replaced by the index of
        // "601000". Only if that is also absent does the text stay unchanged.
        if (tts == null || tts.isEmpty()) tts = "601000";
        String[] ttsNames = getResources().getStringArray(R.array.tts_voice_names);
        String[] ttsValues = getResources().getStringArray(R.array.tts_voice_values);
        int ttsIdx = indexOf(tts, ttsValues);
        if (ttsIdx < 0) ttsIdx = indexOf("601000", ttsValues);
        if (ttsIdx >= 0 && ttsIdx < ttsNames.length) {
            tvVoiceValue.setText(ttsNames[ttsIdx]);
        }

        // 4. 字体大小：根据model_values选择对应的字体大小名称
        String textSize = settings.textSize;
        // settings.textSize is looked up in model_values, with "4" used when it is unset. There is
        // no index fallback, so an unknown value leaves tvModelValue as laid out.
        if (textSize == null || textSize.isEmpty()) textSize = "4";
        String[] modelNames = getResources().getStringArray(R.array.model_names);
        String[] modelValues = getResources().getStringArray(R.array.model_values);
        int modelIdx = indexOf(textSize, modelValues);
        if (modelIdx >= 0 && modelIdx < modelNames.length) {
            tvModelValue.setText(modelNames[modelIdx]);
        }

        // Fills the remaining rows from storage. The two avatar loaders and
        // updateChatBackgroundPreview run again only from onActivityResult; each other helper here
        // is rerun by onResume or refreshUi.
        updateChatBackgroundPreview();
        updateChatBackgroundStatus();
        updateSkinPreview();
        updateBackgroundColorText();
        updateTextColorText();
        loadRobotAvatar();
        loadUserAvatar();
        updateUserNickname();
        updateRobotNickname();
        updateUserMemoryText();
        updateEffectText();
        updateFeatureBadges();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Refresh display values in case they were changed in sub-activities

        // 刷新聊天背景状态
        updateChatBackgroundStatus();

        // 刷新换肤预览
        updateSkinPreview();

        // 刷新机器人肤色缩略图
        if (ivRobotSkinThumb != null) {
            // The thumbnail reads the same key as the chat background image. A name is shown only
            // if it appears in ItemManager.skinIds and a drawable of that name exists, because
            // getIdentifier returns 0 when no resource matches; otherwise ic_palette is shown.
            String robotSkin = preferences.getString(getString(R.string.key_chat_background_image), "default");
            if (robotSkin != null && ItemManager.skinIds.contains(robotSkin)) {
                int resId = getResources().getIdentifier(robotSkin, "drawable", getPackageName());
                if (resId != 0) {
                    ivRobotSkinThumb.setImageResource(resId);
                } else {
                    ivRobotSkinThumb.setImageResource(R.drawable.ic_palette);
                }
            } else {
                ivRobotSkinThumb.setImageResource(R.drawable.ic_palette);
            }
        }

        // 刷新机器人角色字符：从选择页面返回后重新读取保存的值并更新显示
        String promptVal = settings.voice;
        if (promptVal == null || promptVal.isEmpty()) promptVal = "2001";
        String[] promptNames = getResources().getStringArray(R.array.prompt_names);
        String[] promptValues = getResources().getStringArray(R.array.prompt_values);
        int idx = indexOf(promptVal, promptValues);
        if (idx >= 0 && idx < promptNames.length) {
            // Same prompt and voice lookups as in onCreate, but here the views are checked for
            // null before they are written.
            if (tvPromptValue != null) {
                tvPromptValue.setText(promptNames[idx]);
            }
        }

        // 刷新音色选择：从选择页面返回后重新读取保存的值并更新显示
        String tts = settings.getAccountId();
        if (tts == null || tts.isEmpty()) tts = "601000";
        String[] ttsNames = getResources().getStringArray(R.array.tts_voice_names);
        String[] ttsValues = getResources().getStringArray(R.array.tts_voice_values);
        int ttsIdx = indexOf(tts, ttsValues);
        if (ttsIdx < 0) ttsIdx = indexOf("601000", ttsValues);
        if (ttsIdx >= 0 && ttsIdx < ttsNames.length) {
            if (tvVoiceValue != null) {
                tvVoiceValue.setText(ttsNames[ttsIdx]);
            }
        }

        // 非会员用户确保广告已准备好
        if (!BillingManager.getInstance(this).isPremium()) {
            adHelper.loadAd();
        }
        // Sync premium status from Billing
        BillingManager.getInstance(this).restorePurchases(
                new SettingsMenuRunnable(this, 0));
    }

    @Override
    public void onClick(android.view.View v) {
        // Every click listener in this screen routes here by view id. Ids not listed fall through
        // with no effect.
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_enabled) {
            // Tapping the row toggles the switch, which goes through the same checked-change
            // listener as tapping the switch itself.
            switchSoundEnabled.toggle();
        } else if (id == R.id.btn_language) {
            // Language selection dialog
            String[] langValues = getResources().getStringArray(R.array.language_values);
            String[] langNames = getResources().getStringArray(R.array.language_names);
            String cur = settings.language;
            if (cur == null || cur.isEmpty()) cur = "auto";
            // An unknown language preselects the first entry. ChoiceDialogListener gets the
            // language arrays with 1, whereas the model dialog passes its own arrays with 0.
            int curIdx = indexOf(cur, langValues);
            if (curIdx < 0) curIdx = DEFAULT_INDEX;
            new AlertDialog.Builder(this)
                    .setTitle(R.string.settings_language)
                    .setSingleChoiceItems(langNames, curIdx, new ChoiceDialogListener(this, langValues, langNames, 1))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else if (id == R.id.btn_prompt) {
            Intent intent = new Intent(this, CharacterSelectActivity.class);
            startActivity(intent);
        } else if (id == R.id.btn_voice) {
            Intent intent = new Intent(this, VoiceSelectActivity.class);
            startActivity(intent);
        } else if (id == R.id.btn_model) {
            // Model/font size selection dialog
            String[] names = getResources().getStringArray(R.array.model_names);
            String[] values = getResources().getStringArray(R.array.model_values);
            String cur = settings.textSize;
            if (cur == null || cur.isEmpty()) cur = "4";
            // There is no fallback here. When the saved value is absent, curIdx is -1 and the
            // single-choice dialog opens with no item checked.
            int curIdx = indexOf(cur, values);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.settings_model_dialog_title)
                    .setSingleChoiceItems(names, curIdx, new ChoiceDialogListener(this, values, names, 0))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else if (id == R.id.btn_edit_chat_background) {
            // Each edit row goes through checkFeatureAccess with its own feature key. A
            // SettingsMenuRunnable built with a distinct int (2, 3, 5 to 10) is the action run
            // once access is granted.
            checkFeatureAccess("feature_chat_background_custom", new SettingsMenuRunnable(this, 2));
        } else if (id == R.id.btn_edit_background_color) {
            checkFeatureAccess("feature_background_color_custom", new SettingsMenuRunnable(this, 3));
        } else if (id == R.id.btn_edit_text_color) {
            checkFeatureAccess("feature_text_color_custom", new SettingsMenuRunnable(this, 5));
        } else if (id == R.id.btn_edit_robot_avatar) {
            checkFeatureAccess("feature_robot_avatar_custom", new SettingsMenuRunnable(this, 6));
        } else if (id == R.id.btn_edit_user_avatar) {
            checkFeatureAccess("feature_user_avatar_custom", new SettingsMenuRunnable(this, 7));
        } else if (id == R.id.btn_edit_user_nickname) {
            checkFeatureAccess("feature_user_nickname_edit", new SettingsMenuRunnable(this, 8));
        } else if (id == R.id.btn_edit_robot_nickname) {
            checkFeatureAccess("feature_robot_nickname_edit", new SettingsMenuRunnable(this, 9));
        } else if (id == R.id.btn_effect) {
            checkFeatureAccess("feature_fireworks", new SettingsMenuRunnable(this, 10));
        } else if (id == R.id.btn_skin) {
            Intent intent = new Intent(this, SkinSelectActivity.class);
            // Both skin rows open SkinSelectActivity and differ only in the "skin_mode" extra. The
            // normal skin row has no membership check.
            intent.putExtra("skin_mode", "normal_skin");
            startActivity(intent);
        } else if (id == R.id.btn_robot_skin) {
            // Non-members get the login prompt, and the activity is never started.
            if (!BillingManager.getInstance(this).isPremium()) {
                showLoginPrompt();
                return;
            }
            Intent intent = new Intent(this, SkinSelectActivity.class);
            intent.putExtra("skin_mode", "member_skin");
            startActivity(intent);
        } else if (id == R.id.btn_edit_user_memory) {
            // 用户记忆编辑：会员才能编辑
            if (!BillingManager.getInstance(this).isPremium()) {
                showLoginPrompt();
                return;
            }
            // Memory lives in the separate "user_info" file, not in the default preferences field.
            android.content.SharedPreferences prefs = getSharedPreferences("user_info", MODE_PRIVATE);
            String currentMemory = prefs.getString("user_memory", "");
            if (currentMemory == null) currentMemory = "";
            final EditText editText = new EditText(this);
            editText.setMinLines(4);
            editText.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editText.setHint(getString(R.string.user_memory_hint));
            editText.setText(currentMemory);
            // The cursor goes to the end of the existing memory so that typing appends to it.
            // setSelection needs the text to be set first, which is why it follows setText.
            editText.setSelection(currentMemory.length());
            new AlertDialog.Builder(this)
                    .setTitle(R.string.user_memory_edit)
                    .setView(editText)
                    .setPositiveButton(R.string.done, new NicknameInputListener(this, editText, prefs, 0))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    }

    /**
     * 检查功能访问权限：
     * 如果功能已解锁，直接执行操作；
     * 否则提示用积分解锁或获取积分。
     * @param featureKey 功能标识，如feature_chat_background_custom
     * @param onUnlocked 功能已解锁时执行的回调
     */
    public final void checkFeatureAccess(String featureKey, Runnable onUnlocked) {
        // 付费功能非会员提示登录
        if (ItemManager.premiumItemIds.contains(featureKey) && !BillingManager.getInstance(this).isPremium()) {
            showLoginPrompt();
            return;
        }

        // An unlocked item runs its action at once, and no points are shown or spent.
        if (itemManager.isUnlocked(featureKey)) {
            // 已解锁，直接执行
            onUnlocked.run();
            return;
        }

        // 未解锁，显示解锁面板
        int cost = ItemManager.getPrice(featureKey);
        String featureName = itemManager.getItemName(featureKey);
        int points = PointsManager.getInstance(this).getUserRecord().coins;
        boolean hasUnlock = itemManager.isUnlockable(featureKey);

        if (points >= cost || hasUnlock) {
            // 积分足够 → 简单确认弹窗
            String message = getString(R.string.item_unlock_confirm,
                    featureName, cost, points);
            new AlertDialog.Builder(this)
                    .setTitle(R.string.item_unlock_title)
                    .setMessage(message)
                    .setPositiveButton(R.string.yes,
                            new ItemPurchaseListener(this, featureKey, cost, onUnlocked, 1))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else {
            // 积分不足 → 会员提示 or 购买积分提示
            if (BillingManager.getInstance(this).isPremium()) {
                android.widget.Toast.makeText(this, getString(R.string.points_not_enough),
                        android.widget.Toast.LENGTH_SHORT).show();
            } else {
                // The key and the original action are wrapped in SettingsCallbackRunnable and
                // passed on as the unlock dialog's callback.
                showUnlockDialog(new SettingsCallbackRunnable(this, featureKey, onUnlocked, 0));
            }
        }
    }

    /**
     * Show unlock dialog offering to earn points.
     */
    public final void showUnlockDialog(Runnable onUnlock) {
        // 20 is the only format argument given to item_unlock_message.
        String message = getString(R.string.item_unlock_message, 20);
        new AlertDialog.Builder(this)
                .setTitle(R.string.points_not_enough)
                .setMessage(message)
                .setPositiveButton(R.string.item_unlock_ad,
                        new OptionDialogListener(this, onUnlock, 3))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Show login prompt dialog.
     */
    public final void showLoginPrompt() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.login)
                .setMessage(R.string.login_required_premium_feature)
                .setPositiveButton(R.string.login_now, new ChatDialogClickListener(this, 1))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    // ========== Robot Avatar ==========

    /**
     * 显示AlertDialog让用户选择从相册选择或保持默认
     * @param target 目标类型："user_avatar"用户头像, "robot_avatar"机器人头像, "chat_background"聊天背景
     */
    public final void showImagePickerDialog(String target) {
        // Stored before the dialog opens so onActivityResult knows which file and key to write. A
        // second call before a result arrives overwrites it.
        pendingImageTarget = target;

        // The order is default first, gallery second. The setItems listener receives the clicked
        // index, so reordering this array changes which choice does what.
        String[] options = {
                getString(R.string.default_avatar_name),
                getString(R.string.gallery_chat_background)
        };
        String title;
        if ("robot_avatar".equals(target)) {
            title = getString(R.string.robot_avatar);
        } else if ("user_avatar".equals(target)) {
            title = getString(R.string.user_avatar);
        } else if ("chat_background".equals(target)) {
            title = getString(R.string.chat_background);
        } else {
            // An unrecognised target gets an empty title, but the dialog still shows.
            title = "";
        }

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setItems(options, new OptionDialogListener(this, target, 1))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Load robot avatar: custom photo or default Bitmap, wrapped in circle drawable.
     */
    public final void loadRobotAvatar() {
        // Tries the saved file first, then the bundled resource decoded as a bitmap.
        // decodeResource returns null for drawables it cannot decode, such as vector XML, and that
        // leads to the plain setImageResource fallback.
        Bitmap source = ImageStorageHelper.loadBitmap(this, "robot_avatar.jpg");

        // Try default Bitmap from drawable resource
        if (source == null) {
            Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_chat_avatar);
            if (defaultBitmap != null) {
                source = defaultBitmap;
            }
        }

        if (source != null) {
            AvatarDrawable drawable = new AvatarDrawable(source);
            ivRobotAvatarPreview.setImageDrawable(drawable);
        } else {
            // Fallback to plain icon
            ivRobotAvatarPreview.setImageResource(R.drawable.ic_chat_avatar);
        }
    }

    // ========== User Avatar ==========

    /**
     * Load user avatar: from local file (saved cropped Bitmap),
     * or default avatar (colored circle + default nickname).
     */
    public final void loadUserAvatar() {
        // Try to load from local file first
        Bitmap bitmap = ImageStorageHelper.loadBitmap(this, "user_avatar.jpg");
        // Returning here keeps the default avatar from replacing a loaded photo.
        if (bitmap != null) {
            // 从保存的文件加载
            AvatarDrawable drawable = new AvatarDrawable(bitmap);
            ivUserAvatarPreview.setImageDrawable(drawable);
            return;
        }

        // Default avatar (white text on blue circle + default nickname)
        String defaultNickname = getString(R.string.default_nickname);
        // The circle is the opaque ARGB blue 0xFF2196F3; -1 is white for the text.
        EmojiAvatarDrawable drawable = new EmojiAvatarDrawable(
                0xFF2196F3,
                defaultNickname,
                -1
        );
        ivUserAvatarPreview.setImageDrawable(drawable);
    }

    // ========== User Nickname ==========

    /**
     * Update user nickname display: "Follow user role" or custom nickname.
     */
    public final void updateUserNickname() {
        android.content.SharedPreferences prefs = getSharedPreferences("user_info", MODE_PRIVATE);
        // The mode comes from "user_nickname_mode" in "user_info". When it is missing, a non-blank
        // "user_nickname" means "custom" and anything else means "follow_role". Any stored mode
        // other than "custom" shows the follow-role text.
        String mode = prefs.getString("user_nickname_mode", "");

        // Backward compat: if mode is empty, determine from existing data
        if (mode.isEmpty()) {
            String nickname = prefs.getString("user_nickname", "");
            if (nickname != null && !nickname.trim().isEmpty()) {
                mode = "custom";
            } else {
                mode = "follow_role";
            }
        }

        String displayNickname;
        if ("custom".equals(mode)) {
            // Try user_nickname first, then nickname, then default
            String nickname = prefs.getString("user_nickname", "");
            if (nickname == null || nickname.trim().isEmpty()) {
                nickname = prefs.getString("nickname", "");
            }
            if (nickname == null || nickname.trim().isEmpty()) {
                nickname = getString(R.string.default_nickname);
            }
            displayNickname = nickname.trim();
        } else {
            displayNickname = getString(R.string.follow_user_role);
        }

        if (tvUserNicknameValue != null) {
            tvUserNicknameValue.setText(displayNickname);
        }
    }

    /**
     * Update user memory display: set or not set.
     */
    public final void updateUserMemoryText() {
        android.content.SharedPreferences prefs = getSharedPreferences("user_info", MODE_PRIVATE);
        String memory = prefs.getString("user_memory", "");

        if (tvUserMemory != null) {
            // Only whether memory is set is shown, never its content. Memory made only of
            // whitespace counts as not set.
            if (memory != null && !memory.trim().isEmpty()) {
                tvUserMemory.setText(getString(R.string.user_memory_set));
            } else {
                tvUserMemory.setText(getString(R.string.user_memory_not_set));
            }
        }
    }

    // ========== Robot Nickname ==========

    /**
     * Update robot nickname display: follow role or custom nickname.
     */
    public final void updateRobotNickname() {
        android.content.SharedPreferences prefs = getSharedPreferences("user_info", MODE_PRIVATE);
        // Derives the mode the same way as the user nickname, but from "robot_nickname_mode" and
        // "robot_nickname".
        String mode = prefs.getString("robot_nickname_mode", "");

        // Backward compat
        if (mode.isEmpty()) {
            String customName = prefs.getString("robot_nickname", "");
            if (customName != null && !customName.trim().isEmpty()) {
                mode = "custom";
            } else {
                mode = "follow_role";
            }
        }

        String displayText;
        if ("custom".equals(mode)) {
            // 使用自定义名称
            String nickname = prefs.getString("robot_nickname", "");
            // A "custom" mode stored with a blank name falls back to the current role's display
            // name. That name is found by matching settings.voice, defaulting to "2001", against
            // prompt_values.
            if (nickname == null || nickname.trim().isEmpty()) {
                String currentVoice = settings.voice;
                if (currentVoice == null || currentVoice.isEmpty()) {
                    currentVoice = "2001";
                }
                try {
                    String[] promptNames = getResources().getStringArray(R.array.prompt_names);
                    String[] promptValues = getResources().getStringArray(R.array.prompt_values);
                    if (currentVoice.isEmpty()) {
                        nickname = getResources().getString(R.string.robot_follow_role_nickname);
                    } else {
                        // Bounded by the shorter array, so resource arrays of unequal length
                        // cannot index past promptNames.
                        int count = Math.min(promptValues.length, promptNames.length);
                        String foundName = null;
                        for (int j = 0; j < count; j++) {
                            if (currentVoice.equals(promptValues[j])) {
                                foundName = promptNames[j];
                                break;
                            }
                        }
                        // No match, or any exception while reading the arrays, gives
                        // robot_follow_role_nickname.
                        nickname = foundName != null ? foundName :
                                getResources().getString(R.string.robot_follow_role_nickname);
                    }
                } catch (Exception e) {
                    nickname = getResources().getString(R.string.robot_follow_role_nickname);
                }
            }
            displayText = nickname.trim();
        } else {
            // Follow role
            displayText = getString(R.string.follow_user_role);
        }

        if (tvRobotNicknameValue != null) {
            tvRobotNicknameValue.setText(displayText);
        }
    }

    // ========== Chat Background ==========

    public final void updateChatBackgroundStatus() {
        if (tvChatBackgroundStatus == null) return;
        // Only the exact value "custom" in settings.chatBackground counts as custom. Anything
        // else, null included, shows the default label.
        boolean hasCustom = "custom".equals(settings.chatBackground);
        tvChatBackgroundStatus.setText(hasCustom
                ? R.string.chat_background_custom
                : R.string.chat_background_default);
    }

    public final void updateChatBackgroundPreview() {
        boolean hasCustom = "custom".equals(settings.chatBackground);
        // When the background is custom but the file cannot be loaded, the preview stays visible
        // and shows ic_palette. Otherwise the preview is hidden entirely.
        if (hasCustom) {
            ivBackgroundPreview.setVisibility(android.view.View.VISIBLE);
            Bitmap bitmap = ImageStorageHelper.loadBitmap(this, "chat_background.jpg");
            if (bitmap != null) {
                ivBackgroundPreview.setImageBitmap(bitmap);
            } else {
                ivBackgroundPreview.setImageResource(R.drawable.ic_palette);
            }
        } else {
            ivBackgroundPreview.setVisibility(android.view.View.GONE);
        }
    }

    // ========== Background Color ==========

    /**
     * Update background color display: "默认", "透明", or "自定义 #RRGGBB".
     */
    public final void updateBackgroundColorText() {
        String val = settings.backgroundColorMode;
        // A null mode becomes "default". A mode other than the three listed leaves the text
        // unchanged.
        if (val == null) val = "default";

        if ("default".equals(val)) {
            tvBackgroundColorValue.setText(getString(R.string.bg_color_default));
        } else if ("transparent".equals(val)) {
            tvBackgroundColorValue.setText(getString(R.string.bg_color_transparent));
        } else if ("custom".equals(val)) {
            // Show the selected color value
            int colorValue = settings.backgroundColor;
            // Drops the alpha byte from the ARGB hex. Example: 0xFF2196F3 becomes "ff2196f3", then
            // "2196f3", then "#2196F3". This holds when the hex string has eight digits, as it
            // does for any alpha of 0x10 or more.
            String hex = "#" + Integer.toHexString(colorValue).substring(2).toUpperCase();
            tvBackgroundColorValue.setText(getString(R.string.bg_color_custom, hex));
        }
    }

    // ========== Text Color ==========

    /**
     * Update text color display: "默认", "流动彩虹", "固定彩虹", or "自定义 #RRGGBB".
     */
    public final void updateTextColorText() {
        // A null mode becomes "default". Unlisted modes leave tvColorValue unchanged.
        String val = settings.textColorMode;
        if (val == null) val = "default";

        if ("default".equals(val)) {
            tvColorValue.setText(getString(R.string.text_color_default));
        } else if ("flowing_rainbow".equals(val)) {
            tvColorValue.setText(getString(R.string.text_color_flowing_rainbow));
        } else if ("fixed_rainbow".equals(val)) {
            tvColorValue.setText(getString(R.string.text_color_fixed_rainbow));
        } else if ("custom".equals(val)) {
            // Show the selected color value
            int colorValue = settings.textColor;
            // Uses the same alpha-dropping conversion as the background color, applied to
            // settings.textColor.
            String hex = "#" + Integer.toHexString(colorValue).substring(2).toUpperCase();
            tvColorValue.setText(getString(R.string.text_color_custom, hex));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1000 with RESULT_OK and non-null data is handled. Cancelled picks and
        // other request codes do nothing except clear pendingImageTarget at the end.
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            Uri imageUri = data.getData();
            if (imageUri != null && pendingImageTarget != null) {
                String key;
                String prefKey;
                boolean isAvatar;

                // Each target maps to a fixed file name, a preferences key and a flag telling
                // saveImage whether the image is an avatar.
                if ("robot_avatar".equals(pendingImageTarget)) {
                    key = "robot_avatar.jpg";
                    prefKey = getString(R.string.key_robot_avatar_image);
                    isAvatar = true;
                } else if ("user_avatar".equals(pendingImageTarget)) {
                    key = "user_avatar.jpg";
                    prefKey = getString(R.string.key_user_avatar_image);
                    isAvatar = true;
                } else {
                    key = "chat_background.jpg";
                    // Any target other than the two avatars is treated as the chat background. Its
                    // key also holds the chosen skin, so updateSkinPreview and the robot skin
                    // thumbnail fall back to their default icons afterwards.
                    prefKey = getString(R.string.key_chat_background_image);
                    isAvatar = false;
                }

                // The "custom" flags are written only after saveImage reports success. A failed
                // save keeps the previous state and shows a toast.
                boolean saved = ImageStorageHelper.saveImage(this, imageUri, key, isAvatar);
                if (saved) {
                    SharedPreferences.Editor editor = preferences.edit();
                    // "custom" is written both to the default preferences under prefKey and
                    // through the matching AppPreferences setter, and then the affected preview is
                    // redrawn.
                    editor.putString(prefKey, "custom");
                    editor.apply();

                    if ("robot_avatar".equals(pendingImageTarget)) {
                        settings.setRobotAvatarImage("custom");
                        loadRobotAvatar();
                    } else if ("user_avatar".equals(pendingImageTarget)) {
                        settings.setUserAvatarImage("custom");
                        loadUserAvatar();
                    } else {
                        settings.setChatBackgroundImage("custom");
                        updateChatBackgroundPreview();
                        updateChatBackgroundStatus();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.image_cropping_failed),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Cleared on every call, including unrelated request codes, so a later result needs a
        // fresh showImagePickerDialog call.
        pendingImageTarget = null;
    }

    // ========== Effect ==========

    /**
     * Update effect display from settings.
     */
    public final void updateEffectText() {
        // settings.getToggle() is looked up in effect_values, with "off" used when it is unset.
        // Any unmatched value shows the first effect name.
        String val = settings.getToggle();
        if (val == null || val.isEmpty()) val = "off";

        String[] names = getResources().getStringArray(R.array.effect_names);
        String[] values = getResources().getStringArray(R.array.effect_values);
        int idx = indexOf(val, values);
        if (idx >= 0 && idx < names.length) {
            tvEffectValue.setText(names[idx]);
        } else {
            tvEffectValue.setText(names[0]); // default: off
        }
    }

    /**
     * 会员状态同步后刷新角标和各项文字
     */
    public final void refreshUi() {
        // Rereads the text rows and badges only. Avatars, the background preview and the skin
        // previews are not redrawn here.
        updateFeatureBadges();
        updateBackgroundColorText();
        updateTextColorText();
        updateUserNickname();
        updateRobotNickname();
        updateUserMemoryText();
        updateEffectText();
    }

    // ========== Feature Item Visibility ==========

    /**
     * 刷新所有设置项的锁定角标显示。
     * - 机器人角色字符、音色：始终可用，始终隐藏
     * - 聊天背景/背景颜色/文字颜色/机器人头像/用户头像/用户昵称/机器人昵称/特效：
     *   已解锁角标消失，未解锁角标显示。
     * - 会员/机器人肤色：会员隐藏角标，非会员显示角标。
     */
    public final void updateFeatureBadges() {
        // Always-free items: badge always gone
        updateBadge(ivPromptBadge, true);
        // The prompt and voice badges stay hidden regardless of membership or unlocks.
        updateBadge(ivVoiceBadge, true);

        // Free items — badge visible when NOT unlocked
        updateBadge(ivBackgroundBadge,
                itemManager.isUnlocked("feature_chat_background_custom"));
        updateBadge(ivBackgroundColorBadge,
                itemManager.isUnlocked("feature_background_color_custom"));
        updateBadge(ivColorBadge,
                itemManager.isUnlocked("feature_text_color_custom"));
        updateBadge(ivRobotAvatarBadge,
                itemManager.isUnlocked("feature_robot_avatar_custom"));
        updateBadge(ivUserAvatarBadge,
                itemManager.isUnlocked("feature_user_avatar_custom"));
        updateBadge(ivUserNicknameBadge,
                itemManager.isUnlocked("feature_user_nickname_edit"));
        updateBadge(ivRobotNicknameBadge,
                itemManager.isUnlocked("feature_robot_nickname_edit"));
        updateBadge(ivEffectBadge,
                itemManager.isUnlocked("feature_fireworks"));

        // Premium member: hide badge only for premium users
        updateBadge(ivMemberBadge, BillingManager.getInstance(this).isPremium());

        // Skins: hide badge only for premium users
        updateBadge(ivSkinBadge, BillingManager.getInstance(this).isPremium());
    }

    /**
     * 更新换肤预览：根据已保存的皮肤资源名（以"skin_"开头）加载对应的drawable，
     * 否则显示默认图标。
     */
    public final void updateSkinPreview() {
        if (ivSkinPreview == null) return;
        String currentSkin = preferences.getString(
                getString(R.string.key_chat_background_image), "default");
        // Only names starting with "skin_" are resolved, a looser test than the
        // ItemManager.skinIds check on the robot skin thumbnail in onResume. "default", "custom"
        // and names with no matching drawable all show ic_palette.
        if (currentSkin != null && currentSkin.startsWith("skin_")) {
            int resId = getResources().getIdentifier(
                    currentSkin, "drawable", getPackageName());
            if (resId != 0) {
                ivSkinPreview.setImageResource(resId);
                return;
            }
        }
        ivSkinPreview.setImageResource(R.drawable.ic_palette);
    }

}
