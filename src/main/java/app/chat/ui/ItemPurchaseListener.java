/*
 * Handles the confirm button of a purchase dialog on four pages: mode 0 characters, 1 settings
 * features, 2 skins, and any other mode voices. Each branch first tries to buy the item at
 * position with key from that page's store. On success it shows a toast and refreshes that page.
 * If the purchase fails and BillingManager reports premium, only a toast is shown. Otherwise the
 * page opens its ad or unlock prompt with a mode 1 reward task.
 */
package app.chat.ui;

import android.content.DialogInterface;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.BaseActivity;
import com.ixralix.chatrobot.activity.CharacterSelectActivity;
import com.ixralix.chatrobot.activity.SettingsActivity;
import com.ixralix.chatrobot.activity.SkinSelectActivity;
import com.ixralix.chatrobot.activity.VoiceSelectActivity;

import app.model.ItemEntity;
import app.util.SortComparator;

import java.util.ArrayList;

/**
 * 物品购买确认对话框点击监听器，mode 0=角色，1=设置项，2=皮肤，3=语音
 */
public final class ItemPurchaseListener implements DialogInterface.OnClickListener {
    public final BaseActivity activity;
    public final String itemKey;
    public final int position;
    /**
     * For modes 0, 2 and 3 this must be an ItemEntity. For mode 1 it must be a Runnable.
     */
    public final Object payload;
    public final int mode;

    public ItemPurchaseListener(
            BaseActivity activity, String itemKey, int position, Object payload, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.itemKey = itemKey;
        this.position = position;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // 根据模式执行依赖对象的不同操作
        BaseActivity activity = this.activity;
        String key = this.itemKey;
        int pos = this.position;
        switch (this.mode) {
            case 0:
                // The activity cast must match the mode, or it throws ClassCastException.
                CharacterSelectActivity charActivity = (CharacterSelectActivity) activity;
                if (charActivity.itemStore.purchase(pos, key)) {
                    android.widget.Toast.makeText(charActivity, charActivity.getString(R.string.toast_purchase_success), android.widget.Toast.LENGTH_SHORT).show();
                    ArrayList<ItemEntity> items = charActivity.itemStore.getItems("character");
                    // The store's list is sorted before it replaces the adapter source, so the new
                    // order shows on the next redraw.
                    java.util.Collections.sort(items, new SortComparator(2));
                    charActivity.adapter.source = items;
                    charActivity.adapter.notifyDataSetChanged();
                } else if (app.billing.BillingManager.getInstance(charActivity).isPremium()) {
                    android.widget.Toast.makeText(charActivity, charActivity.getString(R.string.see_ad_purchasing), android.widget.Toast.LENGTH_SHORT).show();
                } else charActivity.showAdPrompt(new CharacterUnlockTask(charActivity, (ItemEntity) this.payload, 1));
                break;
            case 1:
                SettingsActivity settingsActivity = (SettingsActivity) activity;
                if (settingsActivity.itemManager.purchase(pos, key)) {
                    android.widget.Toast.makeText(settingsActivity, settingsActivity.getString(R.string.toast_purchase_success), android.widget.Toast.LENGTH_SHORT).show();
                    settingsActivity.updateFeatureBadges();
                    ((Runnable) this.payload).run();
                } else if (app.billing.BillingManager.getInstance(settingsActivity).isPremium()) {
                    android.widget.Toast.makeText(settingsActivity, settingsActivity.getString(R.string.see_ad_purchasing), android.widget.Toast.LENGTH_SHORT).show();
                } else settingsActivity.showUnlockDialog(new SettingsCallbackRunnable(settingsActivity, key, (Runnable) this.payload, 1));
                break;
            case 2:
                SkinSelectActivity skinActivity = (SkinSelectActivity) activity;
                if (skinActivity.skinRepository.purchase(pos, key)) {
                    android.widget.Toast.makeText(skinActivity, skinActivity.getString(R.string.toast_purchase_success), android.widget.Toast.LENGTH_SHORT).show();
                    // memberMode chooses whether the member skins or the normal skins are listed
                    // again.
                    String tag = skinActivity.memberMode ? "member_skin" : "normal_skin";
                    ArrayList<ItemEntity> allSkins = skinActivity.skinRepository.getAvailableSkins(tag);
                    skinActivity.adapter.source = allSkins;
                    skinActivity.adapter.notifyDataSetChanged();
                    // The bought skin becomes the chat background at once, and the page closes.
                    AppPreferences.getInstance(skinActivity).setChatBackgroundImage(key);
                    skinActivity.finish();
                } else if (app.billing.BillingManager.getInstance(skinActivity).isPremium()) {
                    android.widget.Toast.makeText(skinActivity, skinActivity.getString(R.string.see_ad_purchasing), android.widget.Toast.LENGTH_SHORT).show();
                } else skinActivity.showAdPrompt(new SkinApplyTask(skinActivity, (ItemEntity) this.payload, 1));
                break;
            default:
                VoiceSelectActivity voiceActivity = (VoiceSelectActivity) activity;
                if (voiceActivity.voiceStore.purchase(pos, key)) {
                    android.widget.Toast.makeText(voiceActivity, voiceActivity.getString(R.string.toast_purchase_success), android.widget.Toast.LENGTH_SHORT).show();
                    ArrayList<ItemEntity> voices = voiceActivity.voiceStore.getItems("voice");
                    java.util.Collections.sort(voices, new SortComparator(5));
                    voiceActivity.voiceAdapter.source = voices;
                    voiceActivity.voiceAdapter.notifyDataSetChanged();
                } else if (app.billing.BillingManager.getInstance(voiceActivity).isPremium()) {
                    android.widget.Toast.makeText(voiceActivity, voiceActivity.getString(R.string.see_ad_purchasing), android.widget.Toast.LENGTH_SHORT).show();
                } else voiceActivity.showPurchaseDialog(new VoiceSelectTask(voiceActivity, (ItemEntity) this.payload, 1));
                break;
        }
    }
}
