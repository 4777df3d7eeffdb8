package com.ixralix.chatrobot;

/** Clears the app's singletons, which outlive one Robolectric test in the same JVM. */
public final class TestSupport {
    public static void reset() {
        com.ixralix.chatrobot.database.AppDatabase.instance = null;
        app.chat.ui.AppPreferences.instance = null;
        app.billing.PointsManager.instance = null;
        app.billing.BillingManager.instance = null;
        app.billing.AchievementStore.instance = null;
        app.billing.CheckinManager.instance = null;
        app.billing.SystemIdInfoStore.instance = null;
        app.billing.ItemManager.instance = null;
        com.android.billingclient.api.BillingClient.resetForTest();
        app.chatrobot.ui.ImageStorageHelper.database = null;
        app.chatrobot.ui.ImageStorageHelper.historyCount = 20;
        app.chatrobot.ui.ImageStorageHelper.historyCountLoaded = false;
        com.ixralix.chatrobot.activity.BootStats.bootTimes = 0;
        com.ixralix.chatrobot.activity.RatePrompt.showThisRun = true;
        com.ixralix.chatrobot.activity.RatePrompt.editor = null;
        com.google.android.gms.ads.interstitial.InterstitialAd.shownCount = 0;
    }
}
