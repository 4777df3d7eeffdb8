/*
 * Runs the text chat screen. onCreate fills in default language and account settings on first use,
 * loads the stored messages for the current voice key from ChatRepository into a list shared with
 * the RecyclerView adapter, and sets up ads and an occasional rate prompt. sendMessage appends and
 * saves the user's message, may post a firework effect, and starts a ChatReplyThread whose reply
 * returns through replyHandler. onPause records the voice key and onResume compares it with the
 * current one, reloading the same list in place when they differ. Each resume also reapplies the
 * background, particle skin and robot name from preferences.
 */
package com.ixralix.chatrobot.activity;

import app.achievement.ActionClickListener;
import app.achievement.ActivityRef;
import app.achievement.DialogClickListener;
import app.achievement.ChatMessageAdapter;

import app.support.DialogBuilder;

import app.billing.ActivityHolder;
import app.billing.BillingManager;
import app.billing.DismissCallback;
import app.billing.ItemManager;
import app.billing.RewardedAdHolder;

import app.chat.ui.AdLoadCallback;
import app.chat.ui.AppPreferences;
import app.chat.ui.ChatDialogClickListener;
import app.chat.ui.ChatEffectTask;
import app.chat.ui.QuotaDialogClickListener;

import app.chatrobot.ui.AvatarDrawable;
import app.chatrobot.ui.ImageStorageHelper;
import app.chatrobot.ui.TextRefreshRunnable;

import app.model.ChatMessage;

import app.chatrobot.reply.ChatReceiver;
import app.chatrobot.reply.ChatReplyThread;

import callbacks.ChatCallback;

import listener.EditorActionListener;
import listener.RateDialogListener;

import state.SharedState;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.utils.FireworksView;
import com.ixralix.chatrobot.utils.MarqueeEditText;
import com.ixralix.chatrobot.utils.ParticleView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.dialog.AlertParams;
import app.dialog.AppDialog;
import app.widget.RoundOutlineProvider;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Chat screen for text conversations: keeps the in-memory message list for the current voice key,
 * sends input to ChatReplyThread with this activity as the callback, and spaces interstitial ads
 * between sends.
 */
public class TextChatActivity extends BaseActivity implements View.OnClickListener, ChatReceiver, ActivityRef {
    public final SharedState sharedState = new SharedState();
    public RecyclerView recyclerView;
    public MarqueeEditText inputEditText;
    public SwipeRefreshLayout swipeRefreshLayout;
    public ChatMessageAdapter chatAdapter;
    // 接收 ChatReplyThread 的回复（消息 2）
    public final ChatCallback replyHandler = new ChatCallback(this);
    /**
     * Holds the conversation for the current voice key. The adapter is built on this list, so
     * later reloads change its contents instead of assigning a new list.
     */
    public List messages = new ArrayList();
    /**
     * Set to the raw input on every send attempt, including empty input that sendMessage then
     * refuses.
     */
    public String lastInput = "";
    /**
     * Stays null for premium users. showQuotaDialog falls back to a toast in that case, and
     * onResume skips loading.
     */
    public RewardedAdHolder adHelper;
    public AdView bannerAdView;
    /**
     * Read in sendMessage, which shows nothing while this is null.
     */
    public InterstitialAd interstitialAd;
    /**
     * Counts the sends (one more after each), so the interstitial shows when it reaches a multiple
     * of adInterval.
     */
    public int messageCount = 1;
    /**
     * Divisor for the interstitial check in sendMessage. After each shown ad it grows by
     * min(messageCount + adIntervalStep, 20), so with the starting values it goes 5 → 15 → 35 →
     * 55: ads get further apart, but the step never exceeds 20.
     */
    public int adInterval = 5;
    public final int adIntervalStep;
    public RoundOutlineProvider outlineProvider;
    public FireworksView fireworksView;
    public ParticleView particleView;
    public TextView robotNameView;
    /**
     * Voice key seen at the last pause or resume. It is null until the first onResume, so that
     * first resume never reloads messages.
     */
    public String previousKey;

    public TextChatActivity() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException {
        // Fixes the base amount that sendMessage adds to adInterval after an interstitial is
        // shown.
        adIntervalStep = 5;
    }

    /**
     * 显示观看广告解锁额度的弹窗
     */
    public static void showQuotaDialog(TextChatActivity activity) {
        // adHelper is null for premium users, so they get only a toast with the unlock title
        // instead of the offer to watch a rewarded ad.
        if (activity.adHelper == null) {
            Toast.makeText(activity, R.string.chat_quota_unlock_title, Toast.LENGTH_SHORT).show();
        } else {
            // The unlock count 20 is formatted into the message text.
            String message = activity.getString(R.string.chat_quota_unlock_message, Integer.valueOf(20));
            DialogBuilder builder = new DialogBuilder(activity);
            AlertParams p = builder.params;
            p.title = p.context.getText(R.string.chat_quota_unlock_title);
            p.message = message;
            // The positive button goes to ChatDialogClickListener with code 3. The cancel button
            // has no listener of its own.
            ChatDialogClickListener listener = new ChatDialogClickListener(activity, 3);
            p.positiveText = p.context.getText(R.string.chat_quota_unlock_watch);
            p.positiveListener = listener;
            p.negativeText = p.context.getText(R.string.cancel);
            p.negativeListener = null;
            builder.create().show();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. btnBack calls the superclass back handling directly, and btnEdit
        // opens ProfileActivity on top of the chat.
        switch (view.getId()) {
            case R.id.btSend:
                sendMessage();
                break;
            case R.id.btnBack:
                super.onBackPressed();
                break;
            case R.id.btnEdit:
                Intent intent = new Intent(TextChatActivity.this, ProfileActivity.class);
                startActivity(intent);

            break;
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        initWindow();
        setContentView(R.layout.activity_textchat_common);
        this.setupToolbar(R.id.toolbar);

        // 检查并设置默认语言和账户类型
        SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
        AppPreferences appPrefs = AppPreferences.getInstance(this);

        // 检查语言设置是否存在
        String currentLanguage = appPrefs.language;
        // Runs only when no language is stored. A null or empty language becomes "auto", and the
        // primary locale's country, language and display name are logged.
        if (currentLanguage == null || currentLanguage.equals("")) {
            // 未设置语言时，默认设为 auto
            String language_key = getResources().getString(R.string.is_multilanguage);
            SharedPreferences.Editor preferencesEditor = prefs.edit();
            preferencesEditor.putString(language_key, "auto");
            preferencesEditor.commit();
            appPreferences.language = "auto";
            Locale primaryLocale = getResources().getConfiguration().getLocales().get(0);
            String local = "primaryLocale"+primaryLocale.getCountry()+","+primaryLocale.getLanguage() +","+primaryLocale.getDisplayName();
            Log.d("chatrobot",local);
        }

        // 检查账户类型是否存在
        String currentAccountId = AppPreferences.getInstance(this).getAccountId();
        // Chooses a default account id from the primary locale when none is stored. zh-HK gets its
        // own id and any en locale gets another. Every other locale keeps "0", including zh-TW,
        // zh-MO and other Chinese regions. For example, en-GB resolves to "1051" and zh-CN to "0".
        if (currentAccountId == null || currentAccountId.equals("")) {
            // 根据系统语言设置默认账户类型
            Locale primaryLocale = getResources().getConfiguration().getLocales().get(0);
            String country = primaryLocale.getCountry();
            String languageCode = primaryLocale.getLanguage();
            String accountId_key = getResources().getString(R.string.account_id);
            
            String defaultAccountId = "0";
            if (languageCode.equals("zh")) {
                if (country.equals("TW") || country.equals("MO")) {
                    defaultAccountId = "0";
                } else if (country.equals("HK")) {
                    defaultAccountId = "101019";
                }
            }
            if (languageCode.equals("en")) {
                defaultAccountId = "1051";
            }
            
            SharedPreferences.Editor preferencesEditor = prefs.edit();
            preferencesEditor.putString(accountId_key, defaultAccountId);
            preferencesEditor.commit();
            appPreferences.accountId = defaultAccountId;
            Context context = appPreferences.context;
            // The id is also written to the default shared preferences under
            // appPreferences.accountIdKey, but only when both that key and a context are set.
            // apply() writes asynchronously, while the commit() above is synchronous.
            if (context != null && appPreferences.accountIdKey != null) {
                SharedPreferences.Editor defaultEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                defaultEditor.putString(appPreferences.accountIdKey, defaultAccountId);
                defaultEditor.apply();
            }
        }

        Button sendButton = findViewById(R.id.btSend);
        sendButton.setOnClickListener(this);
        
        // 添加返回按钮点击监听
        ImageButton btnBack = findViewById(R.id.btnBack);
        // The back and edit buttons are looked up as optional, so each is wired only if the layout
        // has it.
        if (btnBack != null) {
            btnBack.setOnClickListener(this);
        }
        ImageButton btEdit = findViewById(R.id.btnEdit);
        if (btEdit != null) {
            btEdit.setOnClickListener(this);
        }

        // 初始化机器人名称显示
        updateRobotNameView();
        recyclerView = findViewById(R.id.recycler_view);
        inputEditText = findViewById(R.id.etInputText);
        
        // 初始化烟花效果view
        fireworksView = findViewById(R.id.fireworksView);
        
        // 初始化粒子效果view
        particleView = findViewById(R.id.particleView);
        
        inputEditText.setOnEditorActionListener(new EditorActionListener(this, 1));
        String voice = appPreferences.voice;
        // An empty or missing voice falls back to the key "2001". The same fallback is repeated in
        // onPause, onResume, updateRobotNameView and sendMessage, so all of them address the same
        // conversation.
        String key = (voice != null && !voice.equals("")) ? voice : "2001";
        // ChatRepository and ChatReplyThread read the database from here.
        ImageStorageHelper.database = database;
        messages = ChatRepository.getInstance().getMessages(key);
        Log.d("chatrobot", "initView: mDataset:" + messages.size());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        chatAdapter = new ChatMessageAdapter(messages);
        chatAdapter.chatScreen = this;
        recyclerView.setAdapter(chatAdapter);
        
        // 滚动到最新消息
        if (!messages.isEmpty()) {
            int lastPosition = messages.size() - 1;
            recyclerView.scrollToPosition(lastPosition);
        }
        
        // ActivityHolder with code 26 is the pull-to-refresh listener.
        swipeRefreshLayout.setOnRefreshListener(new ActivityHolder(this, 26));
        outlineProvider = new RoundOutlineProvider(this);
        
        // 初始化 AdMob banner 广告
        bannerAdView = findViewById(R.id.mAdView);
        // 检查是否为高级用户
        if (BillingManager.getInstance(this).isPremium()) {
            bannerAdView.setVisibility(View.GONE);
            adHelper = null; // 高级用户不需要广告
        } else {
            bannerAdView.setVisibility(View.GONE);
            MobileAds.initialize(this);
            adHelper = new RewardedAdHolder(this, getString(R.string.chat_quota_reward_ad_unit_id));
            // 加载插页式广告
            loadInterstitialAd();
        }

        // 评分弹窗
        if (BootStats.bootTimes % 2 == 0 && RatePrompt.showThisRun) {
            Random random = new Random();
            int x = random.nextInt(3);
            Log.d("chatrobot", "initRate: " + x);
            if (x == 2) {
                // Get the rate dialog preferences
                RatePrompt.preferences = getSharedPreferences("ratedialog", Context.MODE_PRIVATE);

                // Editor to edit data in rate dialog
                RatePrompt.editor = RatePrompt.preferences.edit();

                // Read whether the user asked not to show the dialog again
                boolean dontShowAgain = RatePrompt.preferences.getBoolean("dontshowagain", false);

                // Check if we are supposed to show the dialog or not
                if (!dontShowAgain) {
                    // Inflate the rate dialog layout
                    View rateView = getLayoutInflater().inflate(R.layout.ratedialog, null);

                    TextView rate_s = rateView.findViewById(R.id.rate_s);
                    TextView rate_m = rateView.findViewById(R.id.rate_m);

                    // Now set the two texts to the values from strings.xml
                    rate_s.setText(String.format(getResources().getString(R.string.rate_this_app), getResources().getString(R.string.app_name)));
                    rate_m.setText(String.format(getResources().getString(R.string.rate_dialog_message), getResources().getString(R.string.app_name)));

                    // Now create an AlertBox
                    DialogBuilder alert = new DialogBuilder(this);
                    AlertParams p = alert.params;

                    // Set parameters for alertbox
                    p.view = rateView;

                    String rate_now = getResources().getString(R.string.rate_now);
                    RateDialogListener rateListener = new RateDialogListener(this, 0);
                    p.positiveText = rate_now;
                    p.positiveListener = rateListener;

                    String remind_me_later = getResources().getString(R.string.remind_me_later);
                    DialogClickListener laterListener = new DialogClickListener(2);
                    p.negativeText = remind_me_later;
                    p.negativeListener = laterListener;

                    String cancel = getResources().getString(R.string.rate_dialog_cancel);
                    DialogClickListener cancelListener = new DialogClickListener(1);
                    p.neutralText = cancel;
                    p.neutralListener = cancelListener;

                    // Finally show the dialog
                    AppDialog dialog = alert.create();
                    RatePrompt.dialog = dialog;
                    RatePrompt.dialog.show();

                    // Get the custom font medium.ttf and store it in Typeface
                    Typeface face = Typeface.createFromAsset(getAssets(), "medium.ttf");

                    // Get the alertbox buttons as Buttons
                    Button positive_bt = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    Button neutral_bt = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                    Button negative_bt = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

                    // Setting padding for buttons
                    positive_bt.setPadding(RatePrompt.buttonPadding(this), 0, RatePrompt.buttonPadding(this), 0);
                    positive_bt.setTypeface(face);
                    neutral_bt.setPadding(RatePrompt.buttonPadding(this), 0, RatePrompt.buttonPadding(this), 0);
                    neutral_bt.setTypeface(face);
                    negative_bt.setPadding(RatePrompt.buttonPadding(this), 0, RatePrompt.buttonPadding(this), 0);
                    negative_bt.setTypeface(face);
                }
            }
        }
        
        // 初始化后立即触发消息刷新
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
        
        // 应用聊天背景
        applyChatBackground();
        
    }

    @Override
    public final void onPause() {
        // Records the voice key so onResume can tell whether another screen changed it. For
        // example, pausing on key A and resuming on key B reloads B's messages.
        super.onPause();
        // 保存当前的 voice ID，用于判断是否需要刷新消息
        String voice = appPreferences.voice;
        previousKey = (voice != null && !voice.equals("")) ? voice : "2001";
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refreshes the rewarded ad on every resume for non-premium users; adHelper is null for
        // premium users.
        if (adHelper != null) {
            adHelper.loadAd();
        }
        
        // 检查当前角色是否与之前保存的角色不同，如果不同则重新加载消息列表
        String voice = appPreferences.voice;
        String currentKey = (voice != null && !voice.equals("")) ? voice : "2001";
        // A reload needs the adapter and a saved key. previousKey is null on the first resume
        // after onCreate, which has already loaded the current key.
        if (chatAdapter != null && previousKey != null && !currentKey.equals(previousKey)) {
            // 角色已切换，重新加载消息列表
            messages.clear();
            messages.addAll(ChatRepository.getInstance().getMessages(currentKey));
            chatAdapter.notifyDataSetChanged();
            
            // 滚动到最新消息
            if (!messages.isEmpty()) {
                final int scrollPosition = messages.size() - 1;
                recyclerView.scrollToPosition(scrollPosition);
            }
        }
        // Updated on every resume so the next comparison uses the key shown now.
        previousKey = currentKey;
        
        // 始终触发消息刷新
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
        
        // 应用聊天背景
        applyChatBackground();
        
        // 更新机器人名称显示
        updateRobotNameView();
    }
    
    /**
     * 应用聊天背景
     */
    public final void applyChatBackground() {
        // 通过根布局设置背景
        View rootContent = getWindow().getDecorView().findViewById(android.R.id.content);
        // Paints the first child of the content view from the chatBackground preference. "default"
        // is treated as "skin_default". "custom" uses the saved chat_background.jpg when the file
        // exists, and "skin_" names are resolved as drawable resources by name. Anything else,
        // including "custom" with no saved file, gets bg_default. A failed image load or an
        // unknown skin name also falls back to bg_default.
        if (rootContent != null && (rootContent instanceof ViewGroup)) {
            ViewGroup contentGroup = (ViewGroup) rootContent;
            if (contentGroup.getChildCount() > 0) {
                View mainLayout = contentGroup.getChildAt(0);
                AppPreferences prefs = AppPreferences.getInstance(this);
                String selectedBackground = prefs.chatBackground;
                
                // 将 "default" 映射为 "skin_default"
                if ("default".equals(selectedBackground)) {
                    selectedBackground = "skin_default";
                }
                
                if ("custom".equals(selectedBackground) && ImageStorageHelper.hasImage(this, "chat_background.jpg")) {
                    // 加载自定义背景图
                    Bitmap bitmap = ImageStorageHelper.loadBitmap(this, "chat_background.jpg");
                    if (bitmap != null) {
                        AvatarDrawable drawable = new AvatarDrawable();
                        drawable.bitmap = bitmap;
                        mainLayout.setBackground(drawable);
                    } else {
                        mainLayout.setBackgroundResource(R.drawable.bg_default);
                    }
                } else if (selectedBackground != null && selectedBackground.startsWith("skin_")) {
                    // 从 drawable 资源加载皮肤背景
                    int resourceId = getResources().getIdentifier(selectedBackground, "drawable", getPackageName());
                    if (resourceId != 0) {
                        mainLayout.setBackgroundResource(resourceId);
                    } else {
                        mainLayout.setBackgroundResource(R.drawable.bg_default);
                    }
                    
                    // 设置粒子效果的皮肤
                    if (particleView != null) {
                        // The particle skin receives the full skin name, such as "skin_default",
                        // while the fallback branch passes "default". The custom-image branch
                        // leaves the particle skin unchanged.
                        particleView.setSkin(selectedBackground);
                    }
                } else {
                    // 使用默认背景
                    mainLayout.setBackgroundResource(R.drawable.bg_default);
                    
                    // 默认背景，设置为默认皮肤
                    if (particleView != null) {
                        particleView.setSkin("default");
                    }
                }
            }
        }
    }

    /**
     * 获取烟花颜色（根据开关状态）
     * @return 烟花颜色数组，如果关闭则返回null
     */
    public final int[] getFireworkColors() {
        // Maps the toggle preference to four firework colours. Null, empty or "off" yields null,
        // which makes sendMessage skip the effect. An unrecognised value gets the same set as
        // "blue". The fourth colour is white in every branch.
        String toggle = appPreferences.getToggle();
        if (toggle == null || toggle.isEmpty()) {
            toggle = "off";
        }
        
        if ("off".equals(toggle)) {
            return null;
        }
        
        // 根据选择的颜色 key 返回对应颜色
        int color1, color2, color3, color4;
        
        if ("purple".equals(toggle)) {
            color1 = Color.parseColor("#6C63FF"); // 紫色
            color2 = Color.parseColor("#9C27B0"); // 深紫色
            color3 = Color.parseColor("#E1BEE7"); // 浅紫色
            color4 = Color.parseColor("#FFFFFF");
        } else if ("blue".equals(toggle)) {
            // 蓝色
            color1 = Color.parseColor("#2196F3"); // 蓝色
            color2 = Color.parseColor("#03A9F4"); // 浅蓝色
            color3 = Color.parseColor("#00BCD4"); // 青色
            color4 = Color.parseColor("#FFFFFF");
        } else if ("orange".equals(toggle)) {
            color1 = Color.parseColor("#FF9800"); // 橙色
            color2 = Color.parseColor("#FF5722"); // 深橙色
            color3 = Color.parseColor("#FFE0B2"); // 浅橙色
            color4 = Color.parseColor("#FFFFFF");
        } else if ("green".equals(toggle)) {
            color1 = Color.parseColor("#8BC34A"); // 浅绿色
            color2 = Color.parseColor("#4CAF50"); // 绿色
            color3 = Color.parseColor("#C8E6C9"); // 更浅的绿色
            color4 = Color.parseColor("#FFFFFF");
        } else if ("rainbow".equals(toggle)) {
            // 彩虹模式使用多种颜色
            color1 = Color.parseColor("#FF6B6B"); // 红色
            color2 = Color.parseColor("#4ECDC4"); // 青色
            color3 = Color.parseColor("#FFE66D"); // 黄色
            color4 = Color.parseColor("#FFFFFF");
        } else {
            // 默认蓝色
            color1 = Color.parseColor("#2196F3"); // 蓝色
            color2 = Color.parseColor("#03A9F4"); // 浅蓝色
            color3 = Color.parseColor("#00BCD4"); // 青色
            color4 = Color.parseColor("#FFFFFF");
        }
        
        return new int[]{color1, color2, color3, color4};
    }

    /**
     * 获取机器人的回显名称
     * @param roleId 角色ID
     * @return 用户设置的机器人昵称，如果未设置则返回资源数组中对应的名称，否则返回默认名称
     */
    public final String getRobotNickname(String roleId) {
        // Resolves the robot name from the user_info preferences. When no mode is stored, a
        // non-blank robot_nickname implies "custom". A custom mode with a blank nickname falls
        // through to the role lookup, which matches roleId against account_id_values and returns
        // the entry at the same index in account_entries.
        SharedPreferences prefs = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        
        // 获取昵称模式：custom（用户设置）或 follow_role（跟随角色）
        String nicknameMode = prefs.getString("robot_nickname_mode", "");
        
        // mode 为空时，根据是否有自定义昵称决定模式
        if (nicknameMode.isEmpty()) {
            String savedNickname = prefs.getString("robot_nickname", "");
            if (savedNickname != null && !savedNickname.trim().isEmpty()) {
                nicknameMode = "custom";
            } else {
                nicknameMode = "follow_role";
            }
        }
        
        if ("custom".equals(nicknameMode)) {
            // 使用用户设置的自定义昵称
            String savedNickname = prefs.getString("robot_nickname", "");
            if (savedNickname != null && !savedNickname.trim().isEmpty()) {
                return savedNickname.trim();
            }
        }
        
        // 跟随角色或使用默认值：从资源数组中获取对应的名称
        try {
            if (roleId == null || roleId.isEmpty()) {
                return getResources().getString(R.string.default_robot_name);
            }
            
            String[] accountIdValues = getResources().getStringArray(R.array.account_id_values);
            String[] accountNameArray = getResources().getStringArray(R.array.account_entries);
            
            // 在 accountIdValues 中查找 roleId 的索引
            for (int i = 0; i < Math.min(accountIdValues.length, accountNameArray.length); i++) {
                if (roleId.equals(accountIdValues[i])) {
                    return accountNameArray[i];
                }
            }
        } catch (Exception e) {
            // 如果获取失败，返回默认值
        }
        
        // 返回默认名称
        return getResources().getString(R.string.default_robot_name);
    }

    /**
     * 更新机器人名称显示
     */
    public final void updateRobotNameView() {
        // Recomputes the name from the current voice key on each call, and returns quietly if the
        // layout has no robot_name view. Both onCreate and onResume call it.
        robotNameView = findViewById(R.id.robot_name);
        if (robotNameView == null) {
            return;
        }
        
        String voice = appPreferences.voice;
        String currentKey = (voice != null && !voice.equals("")) ? voice : "2001";
        String nickname = getRobotNickname(currentKey);
        robotNameView.setText(nickname);
    }

    public final void loadInterstitialAd() {
        // 高级用户不需要加载广告
        if (BillingManager.getInstance(this).isPremium()) {
            return;
        }
        String adId = getResources().getString(R.string.interstitial_item_id);
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, adId, adRequest, new AdLoadCallback(this));
    }

    public final void sendMessage() {
        String inputContent = inputEditText.getText().toString();
        lastInput = inputContent;
        // Empty input stops here with a toast. Nothing is added, saved or sent, and messageCount
        // does not advance.
        if (TextUtils.isEmpty(inputContent)) {
            Toast.makeText(this, getResources().getText(R.string.text_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // 获取用户昵称（从 SharedPreferences 获取）
        SharedPreferences prefs = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String userName;
        // Picks the sender name. With no stored mode, a non-blank user_nickname means "custom".
        // Custom mode tries user_nickname, then nickname, then default_nickname. follow_role tries
        // nickname, then default_nickname. The chosen name is trimmed.
        String nicknameMode = prefs.getString("user_nickname_mode", "");
        
        // mode 为空时，根据是否有自定义昵称决定模式
        if (nicknameMode.isEmpty()) {
            String savedNickname = prefs.getString("user_nickname", "");
            if (savedNickname != null && !savedNickname.trim().isEmpty()) {
                nicknameMode = "custom";
            } else {
                nicknameMode = "follow_role";
            }
        }
        
        if ("custom".equals(nicknameMode)) {
            // 使用用户自定义昵称
            userName = prefs.getString("user_nickname", "");
            if (userName == null || userName.trim().isEmpty()) {
                userName = prefs.getString("nickname", "");
            }
            if (userName == null || userName.trim().isEmpty()) {
                // 如果用户自定义昵称为空，fallback 到 nickname
                userName = prefs.getString("nickname", "");
                if (userName == null || userName.trim().isEmpty()) {
                    userName = getResources().getString(R.string.default_nickname);
                }
            }
        } else {
            // 使用 nickname（跟随角色）
            userName = prefs.getString("nickname", "");
            if (userName == null || userName.trim().isEmpty()) {
                userName = getResources().getString(R.string.default_nickname);
            }
        }
        userName = userName.trim();

        // 创建消息并设置时间（精确到秒）
        Date date = new Date();
        // Uses the device's default time zone and locale, with precision to the second.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedTime = formatter.format(date);
        ChatMessage sentMessage = new ChatMessage(2, // 用户消息
                inputContent,
                userName,
                formattedTime); // 设置时间
        
        // 设置voice
        String voice = appPreferences.voice;
        // Tags the message with the current voice key, using the same fallback as onCreate, so it
        // belongs to the conversation being shown.
        sentMessage.characterId = (voice != null && !voice.equals("")) ? voice : "2001";
        
        messages.add(sentMessage);

        // 滚动到新插入的消息
        int insertPosition = messages.size() - 1;
        // The position is size - 1 after the add: a list of 7 becomes 8 and the new item sits at
        // index 7. Only that item is announced to the adapter.
        chatAdapter.selectedPosition = insertPosition; // 更新选中项
        chatAdapter.notifyItemInserted(insertPosition); // 仅更新插入位置
        recyclerView.scrollToPosition(insertPosition); // 滚动到底部

        inputEditText.setText(""); // 清空输入框

        // 保存消息
        ChatRepository.getInstance().saveMessage(sentMessage);
        
        // 检查是否解锁了烟花效果，如果解锁了则展示烟花
        ItemManager itemManager = ItemManager.getInstance(this);
        // Fireworks need the feature_fireworks item unlocked, a non-null colour set from
        // getFireworkColors, and both views. The effect is posted, so it runs on a later turn of
        // the main thread.
        if (itemManager.isUnlocked("feature_fireworks")) {
            int[] fireworkColors = getFireworkColors();
            if (fireworkColors != null && fireworksView != null && recyclerView != null) {
                // 通过 recyclerView.post 触发烟花效果
                recyclerView.post(new ChatEffectTask(this, fireworkColors, 0));
            }
        }
        
        // 延迟刷新消息列表
        recyclerView.postDelayed(new TextRefreshRunnable(this, 14), 400);
        
        // 收起键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard only when the input method manager reports itself active.
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }

        
        // 在后台线程发起请求
        ChatReplyThread textChatRequest = new ChatReplyThread();
        textChatRequest.message = inputContent;
        // The request carries the raw input, this activity's sessionKey and the shared
        // appPreferences. Setting receiver to this lets the thread report back to this activity.
        textChatRequest.userId = this.sessionKey;
        textChatRequest.receiver = this;
        textChatRequest.settings = appPreferences;
        // Starts the network request on its own thread; the reply comes back through
        // replyHandler on the main thread.
        textChatRequest.start();
        
        // 显示插页式广告（每 adInterval 次）
        if (messageCount % adInterval == 0) {
            // 高级用户不需要显示广告
            if (!BillingManager.getInstance(this).isPremium()) {
                if (interstitialAd != null) {
                    // DismissCallback with code 1 receives this ad's full-screen content events.
                    interstitialAd.setFullScreenContentCallback(new DismissCallback(this, 1));
                    interstitialAd.show(this);
                    // 更新广告插入间隔
                    adInterval = adInterval + Math.min(messageCount + adIntervalStep, 20);
                }
            }
        }
        messageCount++;
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    // 显示分享引导弹窗
    public final void showShareDialog() {
        // Builds a custom share prompt from dialog_share_prompt. The dialog is created before the
        // buttons get listeners because each listener is handed the dialog. Positive and negative
        // go to QuotaDialogClickListener with codes 0 and 1, and neutral goes to
        // ActionClickListener with code 4.
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.dialog_share_prompt, null);

        TextView titleText = dialogView.findViewById(R.id.share_dialog_title);
        TextView contentText = dialogView.findViewById(R.id.share_dialog_message);
        Button positiveBtn = dialogView.findViewById(R.id.btn_dialog_positive);
        TextView negativeBtn = dialogView.findViewById(R.id.btn_dialog_negative);
        TextView neutralBtn = dialogView.findViewById(R.id.btn_dialog_neutral);

        titleText.setText(R.string.share_prompt_title);
        contentText.setText(R.string.share_prompt_message);
        positiveBtn.setText(R.string.share_prompt_positive);
        negativeBtn.setText(R.string.share_prompt_negative);
        neutralBtn.setText(R.string.share_prompt_neutral);

        DialogBuilder builder = new DialogBuilder(this);
        builder.params.view = dialogView;

        AppDialog dialog = builder.create();
        positiveBtn.setOnClickListener(new QuotaDialogClickListener(this, dialog, 0));
        negativeBtn.setOnClickListener(new QuotaDialogClickListener(this, dialog, 1));
        neutralBtn.setOnClickListener(new ActionClickListener(dialog, 4));

        dialog.show();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}
