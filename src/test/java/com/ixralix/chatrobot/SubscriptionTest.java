package com.ixralix.chatrobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import app.billing.BillingManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ixralix.chatrobot.activity.SubscriptionActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private SubscriptionActivity open() {
        return Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
    }

    private List<Purchase> purchases(SubscriptionActivity a, String type) {
        List<Purchase> out = new ArrayList<>();
        ((BillingClient) a.billingManager.billingClient).queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(type).build(), (r, list) -> out.addAll(list));
        return out;
    }

    @Test
    public void showsPricesAndBuyingEitherProductBuysNothing() {
        SubscriptionActivity a = open();
        assertEquals("$0.99 / " + a.getString(R.string.monthly), a.monthlyPriceText.getText().toString());
        assertEquals("$0.99", a.yearlyPriceText.getText().toString());

        for (int id : new int[] {R.id.monthly_subscribe_button, R.id.yearly_subscribe_button}) {
            View button = a.findViewById(id);
            button.setEnabled(false);
            button.performClick();
            // the flow reports "cancelled" (code 1): no toast, the button is usable again
            assertTrue(button.isEnabled());
            assertNull(ShadowToast.getLatestToast());
        }
        assertFalse(a.billingManager.isPremium());
        assertEquals(View.VISIBLE, a.nonMemberSection.getVisibility());
    }

    @Test
    public void restoreWithNoPurchasesKeepsNonMember() {
        SubscriptionActivity a = open();
        a.restoreButton.performClick();
        assertTrue(a.restoreButton.isEnabled());
        assertEquals(a.getString(R.string.restore_purchases_toast_none), ShadowToast.getTextOfLatestToast());
        assertFalse(((SharedPreferences) a.billingManager.prefs).getBoolean("is_member", true));
        assertFalse(a.billingManager.isPremium());
    }

    @Test
    public void recordedSubscriptionMakesMemberAndIsAcknowledged() {
        BillingClient.recordPurchaseForTest("chatrobot_sub_monthly", BillingClient.ProductType.SUBS);
        SubscriptionActivity a = open();
        assertTrue(a.billingManager.isPremium());
        assertEquals(View.VISIBLE, a.memberSection.getVisibility());
        assertEquals(a.getString(R.string.msg_status_premium), a.statusText.getText().toString());
        assertTrue(purchases(a, BillingClient.ProductType.SUBS).get(0).isAcknowledged());

        a.restoreButton.performClick();
        assertEquals(a.getString(R.string.restore_purchases_toast_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordedPassLastsSevenDaysAndIsConsumed() {
        BillingClient.recordPurchaseForTest("chatrobot_member_7d", BillingClient.ProductType.INAPP);
        long before = System.currentTimeMillis();
        SubscriptionActivity a = open();
        long after = System.currentTimeMillis();
        SharedPreferences prefs = (SharedPreferences) a.billingManager.prefs;
        long expiry = prefs.getLong("onetime_expiry_time_millis", 0L);
        assertTrue(expiry >= before + 7 * DAY && expiry <= after + 7 * DAY);
        assertTrue(a.billingManager.isPremium());
        assertTrue(purchases(a, BillingClient.ProductType.INAPP).isEmpty());

        // once the stored expiry has passed, the user is no longer premium
        prefs.edit().putLong("onetime_expiry_time_millis", before - 1).commit();
        a.billingManager.restorePurchases(null);
        assertFalse(BillingManager.getInstance(a).isPremium());
    }

    @Test
    public void manageOpensStoreSubscriptions() {
        SubscriptionActivity a = open();
        Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions");
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, uri), store);
        a.findViewById(R.id.manage_button).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(uri, started.getData());
    }
}
