/*
 * Robolectric tests for the coin bill screen and achievements, run against the real Room database
 * after TestSupport.reset. Helpers insert user chat messages, read the coin balance and bind one
 * adapter row the way a RecyclerView would. The tests check bill paging, the rewarded ad reward,
 * one-time achievement rewards, that coins and the chat counter are both kept, and the share
 * intent.
 */
package com.ixralix.chatrobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.achievement.BillAdapter;
import app.achievement.BillViewHolder;
import app.achievement.DetailViewHolder;
import app.achievement.ListItem;
import app.achievement.MixedItemAdapter;
import app.billing.AchievementStore;
import app.core.InsertionAdapter;
import app.model.BillItem;
import app.model.ChatMessage;
import app.model.UserData;

import com.ixralix.chatrobot.activity.AchievementActivity;
import com.ixralix.chatrobot.activity.CoinBillActivity;
import com.ixralix.chatrobot.database.AppDatabase;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AchievementTest {
    Context ctx;
    AppDatabase db;

    @Before
    public void setUp() {
        TestSupport.reset();
        ctx = RuntimeEnvironment.getApplication();
        db = AppDatabase.getInstance(ctx);
    }

    /**
     * Type 2 rows count as the user's own messages for the chat achievements.
     */
    private void userMessages(int n) {
        for (int i = 0; i < n; i++) {
            db.chatHistoryDao().insertMessage(new ChatMessage(2, "m" + i, "n", "t"));
        }
    }

    private int coins() {
        return db.itemDao().getUserData("").coins;
    }

    /** Binds the adapter's row the way the list does and returns its holder. */
    private static RecyclerView.ViewHolder bind(RecyclerView.Adapter adapter, int position) {
        // A bare FrameLayout serves as the parent; the view type at that position picks the holder
        // class.
        RecyclerView.ViewHolder h = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(position));
        adapter.bindViewHolder(h, position);
        return h;
    }

    @Test
    public void coinBillPagesFiveNewestFirstAndTheFooterLoadsTheNextPage() {
        for (int i = 1; i <= 12; i++) {
            // Per the asserts below, bill i ends up with delta i and createTime of i seconds, so
            // the newest bill has delta 12.
            BillItem bill = new BillItem(i, i * 10, "", "checkin_reward", null);
            bill.createTime = 1000L * i;
            ((InsertionAdapter) db.billDao().insertAdapterOrManager).insert(bill);
        }
        CoinBillActivity a = Robolectric.buildActivity(CoinBillActivity.class).setup().get();
        BillAdapter adapter = a.adapter;
        // First page: deltas 12 down to 8.
        assertEquals(5, adapter.bills.size());
        assertEquals(12, ((BillItem) adapter.bills.get(0)).delta);
        BillViewHolder row = (BillViewHolder) bind(adapter, 0);
        assertEquals(a.getString(R.string.coin_type_checkin_reward), row.titleView.getText().toString());
        assertEquals("+12", row.amountView.getText().toString());

        // After five bills the footer sits at position 5; clicking it loads deltas 7 to 3, so
        // index 5 now holds 7.
        bind(adapter, 5).itemView.performClick();
        assertEquals(10, adapter.bills.size());
        assertEquals(7, ((BillItem) adapter.bills.get(5)).delta);
        // The footer is now at position 10; the last page holds only 2 and 1, so hasMore turns
        // false.
        bind(adapter, 10).itemView.performClick();
        assertEquals(12, adapter.bills.size());
        assertFalse(a.hasMore);
        // The item count equals the bill count, so no footer row is counted once hasMore is false.
        assertEquals(12, adapter.getItemCount());
    }

    @Test
    public void coinBillRewardedAdAddsTwentyPointsAndRefreshesFromTheStart() {
        CoinBillActivity a = Robolectric.buildActivity(CoinBillActivity.class).setup().get();
        // Idling lets the rewarded ad finish loading before the button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btn_coin_bill_ad).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(20, coins());
        // The reload after the reward starts from offset 0, so the single new bill is the whole
        // list.
        assertEquals(1, a.adapter.bills.size());
        BillItem bill = (BillItem) a.adapter.bills.get(0);
        assertEquals("reward_ad", bill.reason);
        assertEquals("coin_bill", bill.extra);
    }

    @Test
    public void tenUserMessagesUnlockChat10OnceAndTheListShowsItUnlocked() {
        userMessages(10);
        AchievementStore store = AchievementStore.getInstance(ctx);
        store.checkAchievements();
        assertEquals(10, coins());
        // A second check must not grant chat_10 again: there are still 10 coins and one bill.
        store.checkAchievements();
        assertEquals(10, coins());
        assertEquals(1, db.billDao().loadCoinBills(0, "").size());
        // Ten messages reach chat_10 but not chat_100.
        assertFalse(db.itemDao().getAchievement("", "chat_100").isUnlocked);

        AchievementActivity a = Robolectric.buildActivity(AchievementActivity.class).setup().get();
        MixedItemAdapter adapter = a.adapter;
        int position = positionOf(adapter, "chat_10");
        DetailViewHolder row = (DetailViewHolder) bind(adapter, position);
        assertEquals(a.getString(R.string.achievement_unlocked), row.statusText.getText().toString());
        assertEquals(View.VISIBLE, row.shareButton.getVisibility());
        // The progress bar's maximum is the chat_10 target of 10 messages.
        assertEquals(10, row.progressBar.getMax());
    }

    @Test
    public void achievementPointsSurviveTheChatCounterWrite() {
        UserData u = new UserData("");
        u.totalCheckInDays = 1;
        db.itemDao().insertUserData(u);
        userMessages(10);

        AchievementStore.getInstance(ctx).checkAchievements();

        // checkin_1 and chat_10, 10 points each
        assertEquals(20, coins());
        // The chat counter write must not overwrite the 20 coins granted in the same check.
        assertEquals(10, db.itemDao().getUserData("").totalChatCount);
    }

    @Test
    public void shareStartsAChooserWithAPngContentUriOfTheProvider() {
        userMessages(10);
        AchievementActivity a = Robolectric.buildActivity(AchievementActivity.class).setup().get();
        DetailViewHolder row = (DetailViewHolder) bind(a.adapter, positionOf(a.adapter, "chat_10"));
        // Share renders the achievement to a PNG and sends it through the app's FileProvider
        // inside a chooser.
        row.shareButton.performClick();

        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.ixralix.chatrobot.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("achievement_share_chat_10.png"));
    }

    private static int positionOf(MixedItemAdapter adapter, String achievementId) {
        ArrayList rows = (ArrayList) adapter.items;
        for (int i = 0; i < rows.size(); i++) {
            ListItem row = (ListItem) rows.get(i);
            // Rows with no achievement are skipped; an id that is not found fails with an
            // AssertionError naming it.
            if (row.achievement != null && achievementId.equals(row.achievement.achievementId)) {
                return i;
            }
        }
        throw new AssertionError(achievementId);
    }
}
