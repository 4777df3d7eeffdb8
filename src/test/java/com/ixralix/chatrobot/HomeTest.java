/*
 * Robolectric tests of the home screen: each test builds MainActivity through its full setup and
 * then checks the banner, the avatar and the launch counter, where the buttons lead, and the
 * one-time coin reward tied to the stored version code. Version state lives in the "app_version"
 * preferences, which storeVersion writes before a start. The reward is read back as
 * PointsManager's coin count and the number of coin bills. TestSupport.reset runs before every
 * test, so counts such as BootStats.bootTimes begin from what reset leaves.
 */
package com.ixralix.chatrobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.ixralix.chatrobot.activity.BootStats;

import app.billing.PointsManager;
import app.chatrobot.ui.RoundedBitmapDrawable;
import app.model.ChatMessage;

import com.google.android.gms.ads.AdView;
import com.ixralix.chatrobot.activity.LeisureCenterActivity;
import com.ixralix.chatrobot.activity.MainActivity;
import com.ixralix.chatrobot.activity.ProfileActivity;
import com.ixralix.chatrobot.activity.TextChatActivity;
import com.ixralix.chatrobot.database.AppDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Application app;

    @Before
    public void setUp() {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private MainActivity start() {
        // setup() drives the activity through create, start and resume, so each call counts as one
        // more launch of the home screen.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void storeVersion(int version) {
        // commit() writes synchronously, so the stored code is in place before the next start()
        // reads it.
        app.getSharedPreferences("app_version", Context.MODE_PRIVATE).edit().putInt("last_run_version_code", version).commit();
    }

    private int coins() {
        return PointsManager.getInstance(app).getUserRecord().coins;
    }

    private int bills() {
        // Counts the coin bills loadCoinBills returns for 0 and the empty string; the reward tests
        // expect one bill per payout.
        return AppDatabase.getInstance(app).billDao().loadCoinBills(0, "").size();
    }

    @Test
    public void homeShowsButtonsBannerAvatarAndOpensScreens() {
        MainActivity home = start();
        assertTrue(((AdView) home.findViewById(R.id.banner_ad_id)).loaded);
        assertTrue(((ImageView) home.findViewById(R.id.circle_avatar_image)).getDrawable() instanceof RoundedBitmapDrawable);
        assertEquals(1, BootStats.bootTimes);

        int[] buttons = {R.id.maintxtchat_btn, R.id.mainleisuregame_btn, R.id.mainself_btn};
        Class<?>[] screens = {TextChatActivity.class, LeisureCenterActivity.class, ProfileActivity.class};
        // buttons and screens are parallel arrays: a click on buttons[i] must start screens[i],
        // compared by the class name of the started intent.
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each turn of the loop sees
            // only the intent its own click started.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertNotNull(started);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void launchCountGrowsPerStart() {
        start();
        start();
        assertEquals(2, BootStats.bootTimes);
    }

    @Test
    public void upgradeFromOldVersionRewardsOnce() {
        // 29 is older than the current code, so the first start pays 100 coins and stores 30; the
        // second start sees the current code and pays nothing, which leaves a single bill.
        storeVersion(29);
        start();
        start();
        assertEquals(100, coins());
        assertEquals(1, bills());
    }

    @Test
    public void currentVersionAndFreshInstallGetNothing() {
        // A stored 30 counts as the current version, so this start pays nothing.
        storeVersion(30);
        start();
        assertEquals(0, coins());

        // Clearing the preferences while there is no chat history looks like a fresh install,
        // which also gets no reward.
        app.getSharedPreferences("app_version", Context.MODE_PRIVATE).edit().clear().commit();
        start();
        assertEquals(0, coins());
        assertEquals(0, bills());
    }

    @Test
    public void legacyUserWithHistoryRewardedOnce() {
        // A stored message with no stored version code marks a user from before versions were
        // tracked, and that user gets the 100-coin reward on the first start.
        AppDatabase.getInstance(app).chatHistoryDao().insertMessage(new ChatMessage(2, "hi", "me", "2024-01-01 10:00:00"));
        start();
        // the stored version is 30 now; clearing it again must not pay twice
        storeVersion(-1);
        start();
        assertEquals(100, coins());
        assertEquals(1, bills());
    }
}
