/*
 * Shows the skins available in one of two modes and lets the user buy one with points. The mode
 * comes from the "skin_mode" intent extra. onCreate hides or loads the banner ad, gets the shared
 * ItemManager, prepares a rewarded-ad holder and resolves the mode. It then sorts that mode's
 * skins into a MixedItemAdapter on the RecyclerView. confirmSkinPurchase decides between a
 * purchase confirmation, a toast or a watch-ad prompt built by showAdPrompt. onResume reloads the
 * rewarded ad for non-premium users and restores purchases.
 */
package com.ixralix.chatrobot.activity;

import app.achievement.LoadMoreOrBackListener;
import app.achievement.MixedItemAdapter;

import app.billing.ActivityHolder;
import app.billing.BillingManager;
import app.billing.ItemManager;
import app.billing.PointsManager;
import app.billing.RewardedAdHolder;

import app.chat.ui.AppPreferences;
import app.chat.ui.OptionDialogListener;
import app.chat.ui.SkinApplyTask;
import app.chat.ui.ItemPurchaseListener;
import app.chat.ui.SkinListRefreshRunnable;

import app.model.ItemEntity;

import app.util.SortComparator;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixralix.chatrobot.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Collections;

public class SkinSelectActivity extends BaseActivity {

    public static final int DEFAULT_SKIN_FLAG;

    static {
        DEFAULT_SKIN_FLAG = 0;
    }

    public RecyclerView recyclerView;
    public MixedItemAdapter adapter;
    public ItemManager skinRepository;
    public RewardedAdHolder adHelper;
    /**
     * True only when the extra equals the member value; onCreate sets it once and nothing else in
     * this class changes it.
     */
    public boolean memberMode;
    public AdView adView;

    private static final String PARAM_SKIN_MODE = "skin_mode";
    private static final String SKIN_MODE_MEMBER = "member_skin";
    private static final String SKIN_MODE_NORMAL = "normal_skin";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_skin_select);
        setupToolbar(R.id.toolbar_skin);
        MobileAds.initialize(this);
        adView = findViewById(R.id.adView);
        // Premium users get the banner hidden and no ad request; everyone else gets a banner
        // loaded with a default request.
        if (BillingManager.getInstance(this).isPremium()) {
            adView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        skinRepository = ItemManager.getInstance(this);
        adHelper = new RewardedAdHolder(this, getString(R.string.rewarded_unit_id));
        Intent intent = getIntent();
        String mode = null;
        if (intent != null) {
            mode = intent.getStringExtra(PARAM_SKIN_MODE);
        }
        // Normalizes the extra: a missing intent, a missing extra or any unrecognized string all
        // become the normal mode, so getAvailableSkins gets only one of the two known values. For
        // example, "member_skin" stays as it is, while null or "foo" becomes "normal_skin".
        if (!SKIN_MODE_MEMBER.equals(mode)) {
            mode = SKIN_MODE_NORMAL;
        }
        memberMode = SKIN_MODE_MEMBER.equals(mode);
        TextView title = findViewById(R.id.title_text_view);
        // The title view is optional here; when the layout has none, the title is simply not set.
        if (title != null) title.setText(memberMode ? R.string.title_select_member_skin : R.string.title_select_normal_skin);
        ImageButton backButton = findViewById(R.id.button_back);
        backButton.setOnClickListener(new LoadMoreOrBackListener(this, 3));
        recyclerView = findViewById(R.id.skin_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ArrayList<ItemEntity> skinList = skinRepository.getAvailableSkins(mode);
        // The list is sorted in place before the adapter receives it, so the first bind already
        // shows items in SortComparator order.
        Collections.sort(skinList, new SortComparator(3));
        adapter = new MixedItemAdapter(this, skinList, skinRepository, 3);
        // These adapter fields are filled after construction but before setAdapter attaches it to
        // the list.
        adapter.collapsed = AppPreferences.getInstance(this).chatBackground;
        adapter.notifyDataSetChanged();
        adapter.items = new ActivityHolder(this, 25);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The positive button hands onRevived to OptionDialogListener. The cancel button has no
     * listener, so it only dismisses the dialog. The message is formatted with the fixed argument
     * 20.
     */
    public final void showAdPrompt(Runnable onRevived) {
        String message = getString(R.string.msg_pay_ad_prompt, 20);
        new AlertDialog.Builder(this).setTitle(R.string.title_pay_failed).setMessage(message).setPositiveButton(R.string.btn_watch_ad, new OptionDialogListener(this, onRevived, 4))
                .setNegativeButton(R.string.btn_cancel, null).show();
    }

    public final void confirmSkinPurchase(ItemEntity skin) {
        String skinId = skin.itemId;
        String skinName = skinRepository.getItemName(skinId);
        int itemPrice = ItemManager.getPrice(skinId);
        int userPoints = PointsManager.getInstance(this).getUserRecord().coins;
        // The purchase is blocked only when points are short and the skin is not unlockable. For
        // example, price 100 and 40 coins on a non-unlockable skin gives a toast for premium users
        // and the ad prompt for others. With 150 coins, or when isUnlockable is true, the
        // confirmation dialog opens even if points are short.
        if (userPoints < itemPrice && !skinRepository.isUnlockable(skinId)) {
            if (BillingManager.getInstance(this).isPremium()) {
                Toast.makeText(this, getString(R.string.title_pay_failed), Toast.LENGTH_SHORT).show();
            } else {
                showAdPrompt(new SkinApplyTask(this, skin, 0));
            }
            return;
        }
        // The dialog shows the name, price and current points; the pay button hands the actual
        // purchase to ItemPurchaseListener.
        String message = getString(R.string.msg_pay_confirm, skinName, itemPrice, userPoints);
        new AlertDialog.Builder(this).setTitle(R.string.title_pay_confirm).setMessage(message).setPositiveButton(R.string.btn_pay, new ItemPurchaseListener(this, skinId, itemPrice, skin, 2))
                .setNegativeButton(R.string.btn_cancel, null).show();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the rewarded ad is loaded then and on every
        // return. Purchases are restored each time with a SkinListRefreshRunnable.
        if (!BillingManager.getInstance(this).isPremium()) {
            adHelper.loadAd();
        }
        BillingManager.getInstance(this).restorePurchases(new SkinListRefreshRunnable(this, 0));
    }
}
