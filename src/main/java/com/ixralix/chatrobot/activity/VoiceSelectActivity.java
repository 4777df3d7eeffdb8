/*
 * Shows the voice items from ItemManager, sorted, in a RecyclerView with the stored account id set
 * as the adapter's current id, and loads a banner only for non-premium users. selectVoice takes a
 * chosen item. If the user lacks the points and the item is not unlockable, it offers a rewarded
 * ad whose callback is a VoiceSelectTask; otherwise it asks to confirm spending points through
 * ItemPurchaseListener. onResume reloads the rewarded ad for non-premium users and restores
 * purchases with a VoiceListRefreshTask.
 */
package com.ixralix.chatrobot.activity;

import app.achievement.LoadMoreOrBackListener;
import app.achievement.MixedItemAdapter;

import app.model.ItemEntity;

import app.util.SortComparator;

import app.billing.ActivityHolder;
import app.billing.BillingManager;
import app.billing.ItemManager;
import app.billing.PointsManager;
import app.billing.RewardedAdHolder;

import app.chat.ui.AppPreferences;
import app.chat.ui.ItemPurchaseListener;
import app.chat.ui.OptionDialogListener;
import app.chat.ui.VoiceListRefreshTask;
import app.chat.ui.VoiceSelectTask;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixralix.chatrobot.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Collections;

public class VoiceSelectActivity extends BaseActivity {
    public ItemManager voiceStore;
    public RecyclerView voiceList;
    public AdView bannerAdView;
    public MixedItemAdapter voiceAdapter;
    public RewardedAdHolder adHelper;
    /**
     * Passed as the last constructor argument to VoiceSelectTask and VoiceListRefreshTask.
     */
    public static final int DEFAULT_FLAG = 0;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_voice_select);
        setupToolbar(R.id.voice_select_toolbar);
        
        // 初始化 AdMob banner 广告
        MobileAds.initialize(this);
        bannerAdView = findViewById(R.id.mAdView);
        
        // 检查是否为高级用户
        if (BillingManager.getInstance(this).isPremium()) {
            bannerAdView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAdView.loadAd(adRequest);
        }
        
        // 加载商店数据
        voiceStore = ItemManager.getInstance(this);
        // Created for all users, but onResume loads it only for non-premium users.
        adHelper = new RewardedAdHolder(this, getString(R.string.chat_quota_reward_ad_unit_id));
        
        // 关闭按钮
        ImageButton btnClose = findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new LoadMoreOrBackListener(this, 4));
        
        // 主体声音列表
        voiceList = findViewById(R.id.voice_list);
        voiceList.setLayoutManager(new LinearLayoutManager(this));
        ArrayList<ItemEntity> voices = voiceStore.getItems("voice");
        // 对列表排序
        Collections.sort(voices, new SortComparator(4));
        voiceAdapter = new MixedItemAdapter(this, voices, voiceStore, 0);
        
        // 初始化当前选中的角色ID
        String selectedId = AppPreferences.getInstance(this).getAccountId();
        // With no stored account id, the adapter's current id defaults to "601000".
        if (selectedId == null || selectedId.isEmpty()) {
            selectedId = "601000";
        }
        voiceAdapter.collapsed = selectedId;
        voiceAdapter.notifyDataSetChanged();
        
        // 设置点击监听
        voiceAdapter.items = new ActivityHolder(this, 27);
        
        voiceList.setAdapter(voiceAdapter);
        
    }
    
    /**
     * 显示观看广告解锁弹窗
     */
    public final void showPurchaseDialog(Runnable rewardedCallback) {
        // The rewarded callback is handed to OptionDialogListener on the positive button. Cancel
        // has no listener of its own.
        String message = getString(R.string.chat_quota_unlock_message, 20);
        
        new AlertDialog.Builder(this)
                .setTitle(R.string.chat_quota_unlock_title)
                .setMessage(message)
                .setPositiveButton(R.string.chat_quota_unlock_watch, new OptionDialogListener(this, rewardedCallback, 5))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
    
    /**
     * 选择角色
     */
    public final void selectVoice(ItemEntity item) {
        String voiceId = item.itemId;
        String voiceName = voiceStore.getItemName(voiceId);
        
        // 获取价格和当前积分
        int price = ItemManager.getPrice(voiceId);
        int points = PointsManager.getInstance(this).getUserRecord().coins;
        
        // 如果积分不够且不可解锁，提示观看广告
        if (points < price && !voiceStore.isUnlockable(voiceId)) {
            if (BillingManager.getInstance(this).isPremium()) {
                Toast.makeText(this, getString(R.string.chat_quota_unlock_title), Toast.LENGTH_SHORT).show();
            } else {
                showPurchaseDialog(new VoiceSelectTask(this, item, DEFAULT_FLAG));
            }
            return;
        }
        
        // 显示解锁确认对话框（传递 item 以便更新选中状态）
        String message = getString(R.string.unlock_item_message, voiceName, price, points);
        new AlertDialog.Builder(this)
                .setTitle(R.string.unlock_item_confirm_title)
                .setMessage(message)
                .setPositiveButton(R.string.unlock, new ItemPurchaseListener(this, voiceId, price, item, 3))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (!BillingManager.getInstance(this).isPremium()) {
            adHelper.loadAd();
        }
        
        // 恢复购买记录
        BillingManager.getInstance(this).restorePurchases(new VoiceListRefreshTask(this, DEFAULT_FLAG));
    }
}
