/*
 * Robolectric tests of the character, voice and skin selection screens, and of how a choice
 * reaches AppPreferences and the chat screen. The row helper finds an item by id in an adapter's
 * source list, scrolls to it and lays out the RecyclerView at a fixed 1080 by 1920, so that a
 * holder exists to click. Purchases go through dialogs: ok presses the latest dialog's positive
 * button and idles the main looper. Costs are read back from PointsManager coins and the bill
 * table, and unlocks from ItemManager. recordPurchaseForTest supplies the subscription when a test
 * needs a member.
 */
package com.ixralix.chatrobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.achievement.AvatarViewHolder;
import app.billing.ItemManager;
import app.billing.PointsManager;
import app.chat.ui.AppPreferences;
import app.model.BillItem;
import app.model.ChatMessage;
import app.model.ItemEntity;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.card.MaterialCardView;
import com.ixralix.chatrobot.activity.CharacterSelectActivity;
import com.ixralix.chatrobot.activity.SkinSelectActivity;
import com.ixralix.chatrobot.activity.SubscriptionActivity;
import com.ixralix.chatrobot.activity.TextChatActivity;
import com.ixralix.chatrobot.activity.VoiceSelectActivity;
import com.ixralix.chatrobot.database.AppDatabase;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectionTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row holder of the item with this id, laid out in a tall list. */
    private static RecyclerView.ViewHolder row(RecyclerView list, List<?> items, String itemId) {
        // The item must be in the list; the loop has no bound and fails with an index error once
        // it runs past the end.
        int position = 0;
        while (!((ItemEntity) items.get(position)).itemId.equals(itemId)) position++;
        list.scrollToPosition(position);
        // Scrolling alone does not bind holders; measuring and laying out with exact specs
        // attaches the target row, without which findViewHolderForAdapterPosition would return
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void ok() {
        // Idling after the press lets the dialog's queued follow-ups, such as a second dialog,
        // appear before the test goes on.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private int coins() {
        return PointsManager.getInstance(app).getUserRecord().coins;
    }

    @Test
    public void chosenCharacterBecomesTheChatsCharacter() {
        BillingClient.recordPurchaseForTest("chatrobot_sub_monthly", BillingClient.ProductType.SUBS);
        ChatMessage old = new ChatMessage(1, "hello from 2005", "robot", "2024-01-01 10:00");
        // The old message belongs to character 2005, so it should appear once that character is
        // chosen.
        old.characterId = "2005";
        AppDatabase.getInstance(app).chatHistoryDao().insertMessage(old);

        CharacterSelectActivity a = Robolectric.buildActivity(CharacterSelectActivity.class).setup().get();
        // The list has 18 rows; clicking character_2005 stores its id as the voice and closes the
        // screen.
        assertEquals(18, a.adapter.getItemCount());
        row(a.characterList, a.adapter.source, "character_2005").itemView.performClick();
        assertEquals("2005", AppPreferences.getInstance(app).voice);
        assertTrue(a.isFinishing());

        TextChatActivity chat = Robolectric.buildActivity(TextChatActivity.class).setup().get();
        idle();
        String[] ids = app.getResources().getStringArray(R.array.account_id_values);
        // The expected robot name is the entry at the same index as 2005 in the parallel id array.
        String name = app.getResources().getStringArray(R.array.account_entries)[Arrays.asList(ids).indexOf("2005")];
        assertEquals(name, ((TextView) chat.findViewById(R.id.robot_name)).getText().toString());
        // The chat loads the stored message for 2005 as its single entry.
        assertEquals(1, chat.messages.size());
        assertEquals("hello from 2005", ((ChatMessage) chat.messages.get(0)).msg);
    }

    @Test
    public void lockedVoiceIsBoughtWithPointsAndThenChosen() {
        // 100 points cover the unlock; after the purchase dialog is confirmed the balance is 100 -
        // 10 = 90.
        PointsManager.getInstance(app).addPoints(100, "test", "");
        VoiceSelectActivity a = Robolectric.buildActivity(VoiceSelectActivity.class).setup().get();
        row(a.voiceList, a.voiceAdapter.source, "voice_601001").itemView.performClick();
        ok();
        assertEquals(90, coins());
        assertTrue(ItemManager.getInstance(a).isUnlocked("voice_601001"));
        BillItem unlock = null;
        // Finds the bill whose reason is unlock_purchase; it must record the 10-point cost as -10.
        for (Object bill : AppDatabase.getInstance(a).billDao().loadCoinBills(0, "")) {
            if ("unlock_purchase".equals(((BillItem) bill).reason)) unlock = (BillItem) bill;
        }
        assertEquals(-10, unlock.delta);

        // A second click on the now unlocked row selects it, stores 601001 as the account id and
        // finishes the screen.
        row(a.voiceList, a.voiceAdapter.source, "voice_601001").itemView.performClick();
        assertEquals("601001", AppPreferences.getInstance(app).getAccountId());
        assertTrue(a.isFinishing());
    }

    @Test
    public void tooFewPointsOfferTheAdWhoseRewardUnlocks() {
        VoiceSelectActivity a = Robolectric.buildActivity(VoiceSelectActivity.class).setup().get();
        idle();
        row(a.voiceList, a.voiceAdapter.source, "voice_601001").itemView.performClick();
        // With no points, the dialog message is formatted with 20 and offers the ad.
        assertEquals(a.getString(R.string.chat_quota_unlock_message, 20), shadowOf(dialog()).getMessage().toString());
        // The first confirm plays the rewarded ad.
        ok();
        // the reward's points reopen the purchase, which now can be paid
        ok();
        assertTrue(ItemManager.getInstance(a).isUnlocked("voice_601001"));
    }

    @Test
    public void memberSkinWithoutPremiumOffersMembership() {
        // The extra skin_mode set to member_skin lists member skins; the first row's id must be
        // one of ItemManager.skinIds.
        Intent intent = new Intent(app, SkinSelectActivity.class).putExtra("skin_mode", "member_skin");
        SkinSelectActivity a = Robolectric.buildActivity(SkinSelectActivity.class, intent).setup().get();
        String first = ((ItemEntity) a.adapter.source.get(0)).itemId;
        assertTrue(ItemManager.skinIds.contains(first));
        row(a.recyclerView, a.adapter.source, first).itemView.performClick();
        // Without a subscription, a member skin opens the member-only dialog; confirming goes to
        // SubscriptionActivity and the chat background stays "default".
        assertEquals(a.getString(R.string.member_only_message), shadowOf(dialog()).getMessage().toString());
        ok();
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("default", AppPreferences.getInstance(app).chatBackground);
    }

    @Test
    public void skinListMarksTheCurrentSkinAndAppliesAChosenOne() {
        SkinSelectActivity a = Robolectric.buildActivity(SkinSelectActivity.class).setup().get();
        // the stored "default" is the skin_default row
        AvatarViewHolder current = (AvatarViewHolder) row(a.recyclerView, a.adapter.source, "skin_default");
        assertEquals(a.getString(R.string.status_in_use), current.statusView.getText().toString());
        // The row in use shows status_in_use and a card stroke wider than 0, while a locked skin
        // shows its price of 20 points.
        assertTrue(((MaterialCardView) current.itemView).getStrokeWidth() > 0);
        AvatarViewHolder locked = (AvatarViewHolder) row(a.recyclerView, a.adapter.source, "skin_ocean");
        assertEquals(a.getString(R.string.price_points, 20), locked.statusView.getText().toString());

        // Clicking the current skin stores skin_default and finishes the screen.
        current.itemView.performClick();
        assertEquals("skin_default", AppPreferences.getInstance(app).chatBackground);
        assertTrue(a.isFinishing());
    }
}
