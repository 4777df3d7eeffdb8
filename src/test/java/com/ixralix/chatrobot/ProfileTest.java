/*
 * Robolectric tests of the profile screen and the check-in screen against the app database. Tests
 * seed UserData, achievements and chat history through the DAOs, build the activity and act
 * through its views and dialogs. They then read the results back from the same DAOs, and user()
 * fetches the record stored under the empty id. The profile tests cover the values shown, where
 * each menu entry leads, and how confirming feedback clears chat history. The check-in tests cover
 * rewards, bills, the same-day refusal and the streak rule, all based on dates that daysAgo
 * formats.
 */
package com.ixralix.chatrobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.billing.AchievementStore;
import app.core.ItemDao;
import app.model.Achievement;
import app.model.BillItem;
import app.model.ChatMessage;
import app.model.UserData;

import com.ixralix.chatrobot.activity.AchievementActivity;
import com.ixralix.chatrobot.activity.CheckInActivity;
import com.ixralix.chatrobot.activity.CoinBillActivity;
import com.ixralix.chatrobot.activity.ProfileActivity;
import com.ixralix.chatrobot.activity.SettingsActivity;
import com.ixralix.chatrobot.activity.SubscriptionActivity;
import com.ixralix.chatrobot.database.AppDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * These fields are set in setUp after TestSupport.reset, so each test works on whatever
     * database instance getInstance returns at that point.
     */
    Context ctx;
    AppDatabase db;
    ItemDao items;

    @Before
    public void setUp() {
        TestSupport.reset();
        ctx = RuntimeEnvironment.getApplication();
        db = AppDatabase.getInstance(ctx);
        items = db.itemDao();
    }

    private UserData user() {
        // The empty string is the user id that every test stores and reads.
        return items.getUserData("");
    }

    private static String daysAgo(int days) {
        // Counts back from the current clock, so the dates match what the activity writes when it
        // checks in on the same day.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -days);
        // The format and the default locale must match how lastCheckInDate is stored, or the
        // same-day and yesterday comparisons in the asserts would not line up.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsCoinsDaysLevelAndUnlockedAchievementsFromTheDatabase() {
        UserData u = new UserData("");
        u.coins = 42;
        u.totalCheckInDays = 3;
        u.favorabilityLevel = 2;
        items.insertUserData(u);
        // The store instance is fetched before the loop because the loop expects getAchievement to
        // find the checkin_1 and chat_10 rows.
        AchievementStore.getInstance(ctx);
        for (String id : new String[] {"checkin_1", "chat_10"}) {
            Achievement a = items.getAchievement("", id);
            a.isUnlocked = true;
            // The update adapter writes the changed row back; two unlocked rows should show as a
            // count of 2.
            items.__updateAdapterOfAchievement.handle(a);
        }

        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        assertEquals("42", text(a, R.id.coins_text));
        assertEquals("3", text(a, R.id.checkin_text));
        // The level line is built from the format string with level 2 and the name string for that
        // level.
        assertEquals(a.getString(R.string.profile_level_format, 2, a.getString(R.string.level_name_2)), text(a, R.id.level_text));
        assertEquals("2", text(a, R.id.achievement_count_text));
    }

    @Test
    public void menuAndQuickEntriesOpenTheirScreensAndAboutOpensThePrivacyPage() {
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // ids and screens are parallel: each menu or quick entry in ids must start the activity at
        // the same index in screens.
        int[] ids = {R.id.menu_checkin, R.id.quick_checkin, R.id.menu_achievement, R.id.quick_achievement,
                R.id.menu_coin_bill, R.id.quick_coin, R.id.menu_subscription, R.id.menu_setting};
        Class<?>[] screens = {CheckInActivity.class, CheckInActivity.class, AchievementActivity.class, AchievementActivity.class,
                CoinBillActivity.class, CoinBillActivity.class, SubscriptionActivity.class, SettingsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        a.findViewById(R.id.menu_about).performClick();
        Intent about = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        // About opens a view intent whose URI contains "privacy", not an app screen.
        assertTrue(about.getData().toString().contains("privacy"));

        a.findViewById(R.id.back_button).performClick();
        // The back button finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void feedbackConfirmDeletesTheChatHistory() {
        for (int i = 0; i < 3; i++) {
            // Three messages give the feedback confirmation something to delete.
            db.chatHistoryDao().insertMessage(new ChatMessage(2, "m" + i, "n", "t"));
        }
        ProfileActivity a = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        a.findViewById(R.id.menu_feedback).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the work posted by the confirm click finish before the count
        // and the toast are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, db.chatHistoryDao().getMessageCount());
        assertEquals(a.getString(R.string.msg_delete_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstCheckInGivesPointsABillOneDayAndCheckin1() {
        CheckInActivity a = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        // With no stored user, the first tap creates the record with one day in total and one day
        // in a row.
        a.findViewById(R.id.btn_check_in).performClick();

        UserData u = user();
        assertEquals(1, u.totalCheckInDays);
        assertEquals(1, u.continuousCheckInDays);
        assertEquals(daysAgo(0), u.lastCheckInDate);
        // the check-in reward and checkin_1's achievement reward
        assertEquals(CheckInActivity.CHECKIN_REWARD + 10, u.coins);
        ArrayList<BillItem> bills = db.billDao().loadCoinBills(0, "");
        // One bill is for the check-in and one is for the achievement reward.
        assertEquals(2, bills.size());
        assertTrue(bills.stream().anyMatch(b -> "checkin_reward".equals(b.reason) && b.delta == CheckInActivity.CHECKIN_REWARD));
        assertTrue(items.getAchievement("", "checkin_1").isUnlocked);
        // After a single day only checkin_1 unlocks; checkin_3 stays locked.
        assertFalse(items.getAchievement("", "checkin_3").isUnlocked);
        assertEquals(a.getString(R.string.checkin_total_days, 1), text(a, R.id.checkin_total_days_text));
    }

    @Test
    public void secondCheckInTheSameDayIsRefusedAndGivesNothing() {
        CheckInActivity a = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        a.findViewById(R.id.btn_check_in).performClick();
        int coins = user().coins;

        // The same-day check compares against lastCheckInDate, which is already today after the
        // first tap.
        a.findViewById(R.id.btn_check_in).performClick();

        assertEquals(a.getString(R.string.checkin_already), ShadowToast.getTextOfLatestToast());
        assertEquals(coins, user().coins);
        assertEquals(1, user().totalCheckInDays);
        assertEquals(2, db.billDao().loadCoinBills(0, "").size());
    }

    @Test
    public void checkInAfterYesterdayContinuesTheStreakAndAfterAGapRestartsIt() {
        UserData u = new UserData("");
        // Worked case: a total of 5, a streak of 4 and yesterday as the last date; one check-in
        // gives a total of 6 and a streak of 5.
        u.totalCheckInDays = 5;
        u.continuousCheckInDays = 4;
        u.lastCheckInDate = daysAgo(1);
        items.insertUserData(u);
        CheckInActivity a = Robolectric.buildActivity(CheckInActivity.class).setup().get();
        a.findViewById(R.id.btn_check_in).performClick();
        assertEquals(6, user().totalCheckInDays);
        assertEquals(5, user().continuousCheckInDays);

        u = user();
        // Moving the last date three days back leaves a gap, so the next tap on the same activity
        // adds to the total (7) but restarts the streak at 1.
        u.lastCheckInDate = daysAgo(3);
        items.update(u);
        a.findViewById(R.id.btn_check_in).performClick();
        assertEquals(7, user().totalCheckInDays);
        assertEquals(1, user().continuousCheckInDays);
    }
}
