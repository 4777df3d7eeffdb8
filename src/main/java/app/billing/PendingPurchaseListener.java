/*
 * Defers a purchase until the billing connection is ready. The caller fills the four public fields
 * before registering this as the state listener. A setup with code 0 forwards them to purchase,
 * while a failed setup or a disconnect reports code 6 with a message to the callback, if one is
 * set.
 */
package app.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import app.chat.ui.SubscriptionCallback;

/** Starts BillingManager.purchase once the billing client has connected. */
public final class PendingPurchaseListener implements BillingClientStateListener {
    public BillingManager manager;
    public Activity activity;
    public ProductDetails productDetails;
    public SubscriptionCallback callback;

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        if (result.getResponseCode() == 0) {
            manager.purchase(activity, productDetails, callback);
        } else if (callback != null) {
            callback.onResult(6, result.getDebugMessage());
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        if (callback != null) {
            callback.onResult(6, "BillingServiceDisconnected");
        }
    }
}
