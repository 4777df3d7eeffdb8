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
                if (pdetails != null) manager.launchBillingFlow(activity, pdetails, cb);
                else if (cb != null) {
                    // Failure code 6 is reported whenever no product details arrive; the message
                    // falls back to a fixed text when msg is null.
                    final int NODETAILS = 6;
                    cb.onResult(NODETAILS, msg != null ? msg : "ProductDetails null");
                }
                break;
            default:
                BillingManager bm2 = (BillingManager) receiver;
                Activity activity2 = (Activity) context;
                final SubscriptionCallback cb2 = (SubscriptionCallback) payload;
                // Any ordinal other than 0 starts the offer flow instead of the plain billing
                // flow.
                if (pdetails != null) bm2.launchOfferFlow(activity2, pdetails, cb2);
                else if (cb2 != null) {
                    final int NODETAILS2 = 6;
                    cb2.onResult(NODETAILS2, msg != null ? msg : "ProductDetails null");
                }
                break;
        }
    }

}
