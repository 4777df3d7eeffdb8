/*
 * Receives the outcome of a product-details query and, if a product came back, has BillingManager
 * start a purchase flow. Ordinal 0 starts the plain billing flow and any other ordinal starts the
 * offer flow. The receiver, context and payload are cast to BillingManager, Activity and
 * SubscriptionCallback only when the callback fires, so wrong types surface then as
 * ClassCastException.
 */
package app.billing;

import android.app.Activity;

import com.android.billingclient.api.ProductDetails;

import app.chat.ui.SubscriptionCallback;

/**
 * A product-details listener: receiver must be a BillingManager and context an Activity.
 */
public final class GuardedAction implements QueryCallback {
    public final int ordinal;
    public final Object receiver;
    public final Object context;
    public final Object payload;

    public GuardedAction(Object receiver, int ordinal, Object context, Object payload) {
        this.ordinal = ordinal;

        this.receiver = receiver;
        this.context = context;
        this.payload = payload;
    }

    @Override
    public void onProductDetails(final ProductDetails pdetails, final String msg) {
        switch(this.ordinal) {
            case 0:
                BillingManager manager = (BillingManager) receiver;
                final Activity activity = (Activity) context;
                final SubscriptionCallback cb = (SubscriptionCallback) payload;
                // With no details, no flow starts. The callback, if present, gets code 6 with the
                // query's message, or with a fixed text when that message is null.
                if (pdetails != null) manager.launchBillingFlow(activity, pdetails, cb);
                else if (cb != null) {
                    final int NODETAILS = 6;
                    cb.onResult(NODETAILS, msg != null ? msg : "ProductDetails null");
                }
                break;
            default:
                BillingManager offerManager = (BillingManager) receiver;
                Activity offerActivity = (Activity) context;
                final SubscriptionCallback offerCallback = (SubscriptionCallback) payload;
                if (pdetails != null) offerManager.launchOfferFlow(offerActivity, pdetails, offerCallback);
                else if (offerCallback != null) {
                    final int OFFER_NODETAILS = 6;
                    offerCallback.onResult(OFFER_NODETAILS, msg != null ? msg : "ProductDetails null");
                }
                break;
        }
    }

}
