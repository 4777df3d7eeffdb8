/*
 * Profile hub: shows the nickname, avatar, coin balance, check-in days, favorability level and
 * unlocked achievement count, and routes taps to the detail screens. refreshProfile reads all of
 * these from the user_info preferences, AppPreferences, ImageStorageHelper and the billing stores
 * each time it runs. It is called in onCreate and again in onResume, so values changed on a child
 * screen appear on return. One onClick handles every menu item and quick entry, and the quick and
 * menu entries for coins, check-in and achievements share their targets.
 */
package com.ixralix.chatrobot.activity;

import app.billing.AchievementStore;
import app.billing.CheckinManager;
import app.billing.PointsManager;
import app.billing.SystemIdInfoStore;

import app.chatrobot.ui.AvatarDrawable;
import app.chatrobot.ui.EmojiAvatarDrawable;
import app.chatrobot.ui.ImageStorageHelper;

import app.chat.ui.AppPreferences;
import app.chat.ui.ChatDialogClickListener;

import app.model.Achievement;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixralix.chatrobot.R;

/**
 * 个人中心主页
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener {

    // ✅ 顶部区域头像
    public ImageView avatarView;
    // ✅ 昵称展示
    public TextView nicknameText;
    // ✅ 积分余额
    public TextView coinsText;
    // ✅ 打卡次数
    public TextView checkInText;
    // ✅ 成就数量
    public TextView achievementCountText;
    // ✅ 等级展示
    public TextView levelText;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ✅ 初始化沉浸式状态栏
        initImmersiveStatusBar();

        // ✅ 设置布局文件
        setContentView(R.layout.activity_profile);

        // ✅ 设置沉浸式状态栏（需要在setContentView之后调用）
        // ✅ 注意：root_layout 的 paddingTop 不处理，顶部区域由状态栏填充
        // ✅ header_section 获取 padding 来避免内容被状态栏遮挡
        applyStatusBarPadding(R.id.header_section);

        // ✅ 返回按钮
        ImageButton backButton = findViewById(R.id.back_button);
        // The activity is the single click listener for the back button, the menu items and the
        // quick entries; onClick tells them apart by view id.
        backButton.setOnClickListener(this);

        // These fields must be found before refreshProfile runs, because it writes to them
        // directly; only avatarView is checked for null there.
        coinsText = findViewById(R.id.coins_text);
        checkInText = findViewById(R.id.checkin_text);
        achievementCountText = findViewById(R.id.achievement_count_text);
        levelText = findViewById(R.id.level_text);

        // ✅ 顶部用户区域
        nicknameText = findViewById(R.id.nickname_text);
        avatarView = findViewById(R.id.avatar_image);

        // ✅ 菜单项
        LinearLayout checkInItem = findViewById(R.id.menu_checkin);
        LinearLayout achievementItem = findViewById(R.id.menu_achievement);
        LinearLayout coinBillItem = findViewById(R.id.menu_coin_bill);
        LinearLayout subscriptionItem = findViewById(R.id.menu_subscription);
        LinearLayout settingItem = findViewById(R.id.menu_setting);
        LinearLayout feedbackItem = findViewById(R.id.menu_feedback);
        LinearLayout aboutItem = findViewById(R.id.menu_about);

        checkInItem.setOnClickListener(this);
        achievementItem.setOnClickListener(this);
        coinBillItem.setOnClickListener(this);
        subscriptionItem.setOnClickListener(this);
        settingItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);

        // ✅ 快捷入口网格
        findViewById(R.id.quick_coin).setOnClickListener(this);
        findViewById(R.id.quick_checkin).setOnClickListener(this);
        findViewById(R.id.quick_achievement).setOnClickListener(this);

        // ✅ 初始展示
        refreshProfile();
    }

    /**
     * ✅ 刷新个人中心展示
     */
    public final void refreshProfile() {
        // ✅ 昵称同步（与设置页保持一致）
        SharedPreferences userPrefs = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String nicknameMode = userPrefs.getString("user_nickname_mode", "");
        // An empty mode with a non-blank user_nickname is treated as custom, so a stored
        // user_nickname is still shown when no mode was saved.
        if (nicknameMode.isEmpty()) {
            String legacyNickname = userPrefs.getString("user_nickname", "");
            if (legacyNickname != null && !legacyNickname.trim().isEmpty()) {
                nicknameMode = "custom";
            }
        }

        String nickname;
        // ✅ 自定义模式优先使用自定义昵称，为空时退回 nickname
        if ("custom".equals(nicknameMode)) {
            String customNickname = userPrefs.getString("user_nickname", "");
            if (customNickname == null) {
                customNickname = "";
            } else {
                customNickname = customNickname.trim();
            }
            if (TextUtils.isEmpty(customNickname)) {
                nickname = userPrefs.getString("nickname", "");
                if (nickname == null) {
                    nickname = "";
                } else {
                    nickname = nickname.trim();
                }
            } else {
                nickname = customNickname;
            }
        } else {
            nickname = userPrefs.getString("nickname", "");
            if (nickname == null) {
                nickname = "";
            } else {
                nickname = nickname.trim();
            }
        }

        // ✅ 展示默认昵称：使用用户 emoji
        if (TextUtils.isEmpty(nickname)) {
            // Any empty result, including one made only of blanks before trimming, ends at the
            // user emoji.
            nickname = getString(R.string.user_default_emoji);
        }
        nicknameText.setText(nickname);

        // ✅ 头像同步（与设置页保持一致，展示选择后的头像）
        if (avatarView != null) {
            // ✅ 通过 AppPreferences 的 custom/default 状态决定展示：custom 才加载文件
            AppPreferences appPrefs = AppPreferences.getInstance(this);
            // The file is shown only when the state is "custom" and the file exists. A custom
            // state with an unreadable file, and every other state, fall back to the same
            // white-on-blue emoji avatar.
            if ("custom".equals(appPrefs.userImage)
                    && ImageStorageHelper.hasImage(this, "user_avatar.jpg")) {
                Bitmap avatarBitmap = ImageStorageHelper.loadBitmap(this, "user_avatar.jpg");
                if (avatarBitmap != null) {
                    AvatarDrawable drawable = new AvatarDrawable(avatarBitmap);
                    avatarView.setImageDrawable(drawable);
                } else {
                    // ✅ 兜底：文件不可读时恢复用户 emoji 头像
                    String emoji = getString(R.string.user_default_emoji);
                    avatarView.setImageDrawable(new EmojiAvatarDrawable(0xFFFFFFFF, emoji, 0xFF2196F3));
                }
            } else {
                // ✅ 默认：恢复用户 emoji 头像
                String emoji = getString(R.string.user_default_emoji);
                avatarView.setImageDrawable(new EmojiAvatarDrawable(0xFFFFFFFF, emoji, 0xFF2196F3));
            }
        }


        PointsManager pointsManager = PointsManager.getInstance(this);
        CheckinManager checkInManager = CheckinManager.getInstance(this);
        SystemIdInfoStore systemIdInfoStore = SystemIdInfoStore.getInstance(this);
        AchievementStore achievementStore = AchievementStore.getInstance(this);

        // ✅ 数值展示
        coinsText.setText(String.valueOf(pointsManager.getUserRecord().coins));
        checkInText.setText(String.valueOf(checkInManager.getUserRecord().totalCheckInDays));

        // ✅ 等级展示格式：Lv.X 等级名称
        int level = systemIdInfoStore.getOrCreateProgress().favorabilityLevel;
        String levelName;
        switch (systemIdInfoStore.getOrCreateProgress().favorabilityLevel) {
            case 2:
                levelName = ((Context) systemIdInfoStore.context).getString(R.string.level_name_2);
                break;
            case 3:
                levelName = ((Context) systemIdInfoStore.context).getString(R.string.level_name_3);
                break;
            case 4:
                levelName = ((Context) systemIdInfoStore.context).getString(R.string.level_name_4);
                break;
            case 5:
                levelName = ((Context) systemIdInfoStore.context).getString(R.string.level_name_5);
                break;
            case 6:
                levelName = ((Context) systemIdInfoStore.context).getString(R.string.level_name_6);
                break;
            case 1:
            default:
                levelName = ((Context) systemIdInfoStore.context).getString(R.string.level_name_1);
                break;
        }
        levelText.setText(getString(R.string.profile_level_format, level, levelName));

        // Counts unlocked entries one by one; an empty list shows 0.
        int achievementUnlockedCount = 0;
        for (Achievement achievement : achievementStore.getAchievements()) {
            if (achievement.isUnlocked) {
                achievementUnlockedCount++;
            }
        }
        achievementCountText.setText(String.valueOf(achievementUnlockedCount));
    }

    @Override
    public final void onResume() {
        // This also runs right after onCreate on the first show, so the profile is filled twice
        // then.
        super.onResume();
        // ✅ 从子页面返回时刷新顶部数据
        refreshProfile();
    }

    @Override
    public void onClick(View v) {
        // Each branch matches one or two ids. The back button only finishes, and the feedback
        // branch only opens a dialog whose confirm button uses ChatDialogClickListener with code
        // 0.
        Intent intent;
        int id = v.getId();
        if (id == R.id.back_button) {
            finish();
        } else if (id == R.id.quick_coin || id == R.id.menu_coin_bill) {
            intent = new Intent(this, CoinBillActivity.class);
            startActivity(intent);
        } else if (id == R.id.quick_checkin || id == R.id.menu_checkin) {
            intent = new Intent(this, CheckInActivity.class);
            startActivity(intent);
        } else if (id == R.id.quick_achievement || id == R.id.menu_achievement) {
            intent = new Intent(this, AchievementActivity.class);
            startActivity(intent);
        } else if (id == R.id.menu_subscription) {
            // ✅ 订阅：跳转到订阅管理页面
            intent = new Intent(this, SubscriptionActivity.class);
            startActivity(intent);
            return;
        } else if (id == R.id.menu_setting) {
            // ✅ 系统设置：跳转到设置页面
            intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return;
        } else if (id == R.id.menu_feedback) {
            // ✅ 用户反馈：弹出确认对话框
            new AlertDialog.Builder(this)
                    .setTitle(R.string.feedback_privacy_title)
                    .setMessage(R.string.feedback_privacy_message)
                    .setPositiveButton(R.string.feedback_confirm_send, new ChatDialogClickListener(this, 0))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else if (id == R.id.menu_about) {
            // ✅ 关于：打开隐私政策网页
            Uri privacy_policy_uri = Uri.parse("https://app-site.example/privacy-policy.html");
            // Opens the privacy policy page in whichever app handles ACTION_VIEW for a web
            // address.
            Intent privacy_policy_intent = new Intent(Intent.ACTION_VIEW, privacy_policy_uri);
            startActivity(privacy_policy_intent);
        }
    }
}
