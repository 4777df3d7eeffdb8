/*
 * Lists the "character" items from ItemManager sorted by price, with the current voice marked.
 * selectItem handles a locked character. If the points cover the price, or the item is unlockable,
 * a confirm dialog hands the purchase to ItemPurchaseListener. Otherwise premium users get a
 * toast, and others are offered a rewarded ad whose callback is a CharacterUnlockTask. Each
 * onResume loads an ad for non-premium users and restores purchases, with a CharacterRefreshTask
 * as the callback.
 */
package com.ixralix.chatrobot.activity;

import app.achievement.LoadMoreOrBackListener;
import app.achievement.MixedItemAdapter;

import app.billing.ActivityHolder;
import app.billing.BillingManager;
import app.billing.ItemManager;
import app.billing.PointsManager;
import app.billing.RewardedAdHolder;

import app.chat.ui.CharacterRefreshTask;
import app.chat.ui.CharacterUnlockTask;
import app.chat.ui.ItemPurchaseListener;
import app.chat.ui.OptionDialogListener;

import app.model.ItemEntity;
import app.util.SortComparator;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixralix.chatrobot.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 角色选择页：列出 "character" 物品，已解锁的直接选用，未解锁的用积分或看广告解锁
 */
public class CharacterSelectActivity extends BaseActivity {
    public static final int DEFAULT_CODE = 0;

    public ItemManager itemStore;
    public RecyclerView characterList;
    public MixedItemAdapter adapter;
    /**
     * Created in onCreate, so onResume, which follows it, can load into it.
     */
    public RewardedAdHolder adHelper;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, as BaseActivity's window setup expects.
        initWindow();
        setContentView(R.layout.activity_character_select);
        setupToolbar(R.id.character_select_toolbar);
        itemStore = ItemManager.getInstance(this);
        adHelper = new RewardedAdHolder(this, getString(R.string.chat_quota_reward_ad_unit_id));
        findViewById(R.id.btn_character_back).setOnClickListener(new LoadMoreOrBackListener(this, 2));

        characterList = findViewById(R.id.character_list);
        characterList.setLayoutManager(new LinearLayoutManager(this));
        ArrayList<ItemEntity> characters = itemStore.getItems("character");
        // Sorted by price before the adapter receives the list.
        Collections.sort(characters, new SortComparator(2));
        adapter = new MixedItemAdapter(this, characters, itemStore, 2);
        // 当前角色（AppPreferences.voice）标为已选
        adapter.collapsed = appPreferences.voice;
        // items takes a kind-24 ActivityHolder bound to this screen before the adapter is
        // attached.
        adapter.items = new ActivityHolder(this, 24);
        characterList.setAdapter(adapter);
    }

    /**
     * 积分不足时提供看广告解锁
     */
    public final void showAdPrompt(Runnable rewardedCallback) {
        String message = getString(R.string.chat_quota_unlock_message, 20);
        new AlertDialog.Builder(this)
                .setTitle(R.string.chat_quota_unlock_title)
                .setMessage(message)
                .setPositiveButton(R.string.chat_quota_unlock_watch, new OptionDialogListener(this, rewardedCallback, 0))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * 选择未解锁的角色：确认并支付积分，积分不够时看广告
     */
    public final void selectItem(ItemEntity item) {
        String characterId = item.itemId;
        String characterName = itemStore.getItemName(characterId);
        int price = ItemManager.getPrice(characterId);
        // The balance is read once, here, and used both for the check and for the confirm text.
        int points = PointsManager.getInstance(this).getUserRecord().coins;
        // The ad path needs both conditions. For example, with a price of 50 and 30 points on a
        // non-unlockable item, the ad prompt shows. With 60 points the confirm dialog shows
        // regardless.
        if (points < price && !itemStore.isUnlockable(characterId)) {
            // Premium users get only a toast with the unlock title, never the ad prompt.
            if (BillingManager.getInstance(this).isPremium()) {
                Toast.makeText(this, getString(R.string.chat_quota_unlock_title), Toast.LENGTH_SHORT).show();
            } else {
                showAdPrompt(new CharacterUnlockTask(this, item, 0));
            }
            return;
        }
        // Formats the character name, price and the balance read above into the confirm text.
        String message = getString(R.string.unlock_item_message, characterName, price, points);
        new AlertDialog.Builder(this)
                .setTitle(R.string.unlock_item_confirm_title)
                .setMessage(message)
                .setPositiveButton(R.string.unlock, new ItemPurchaseListener(this, characterId, price, item, 0))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Ads load only for non-premium users, matching selectItem, which offers ads only to them.
        if (!BillingManager.getInstance(this).isPremium()) {
            adHelper.loadAd();
        }
        // Runs on every resume; restorePurchases decides when the kind-0 refresh task runs.
        BillingManager.getInstance(this).restorePurchases(new CharacterRefreshTask(this, 0));
    }
}
