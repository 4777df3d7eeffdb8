/*
 * Receives billing query results for the subscription page and forwards each one to the UI thread
 * through runOnUiThread. Product details go to SubscriptionUpdateTask: mode 2 fills the monthly
 * price, and any other mode fills the yearly one. Errors go to SubscriptionErrorTask: mode 0
 * re-enables the monthly button, and any other mode the yearly one.
 */
package app.chat.ui;

import app.billing.QueryCallback;
import com.android.billingclient.api.ProductDetails;
import com.ixralix.chatrobot.activity.SubscriptionActivity;

/**
 * Billing query callback for the subscription page; the mode selects which
 * UI task the result is posted with.
 */
public final class SubscriptionCallback implements QueryCallback {

    public final int mode;

    public final SubscriptionActivity activity;

    public SubscriptionCallback(SubscriptionActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onProductDetails(ProductDetails info, String fromApi) {
        switch (this.mode) {
            case 2: {
                SubscriptionActivity activity = this.activity;

                // Mode 2 maps to update task mode 0, the monthly branch.
                activity.runOnUiThread(new SubscriptionUpdateTask(activity, info, 0));

            } break;

            default: {
                SubscriptionActivity activity = this.activity;
                activity.runOnUiThread(new SubscriptionUpdateTask(activity, info, 1));           
            } break;
        }
    }

    public void onResult(int code, String message) {
        switch (this.mode) {
            case 0: {
                SubscriptionActivity activity = this.activity;

                // Mode 0 maps to error task mode 1, which enables the monthly button. The mode
                // numbers do not mean the same thing across the two task types.
                activity.runOnUiThread(new SubscriptionErrorTask(activity, code, message, 1));

            } break;
            
            default: {
                SubscriptionActivity activity = this.activity;

                activity.runOnUiThread(new SubscriptionErrorTask(activity, code, message, 0));
            } break;
        }        
    }
}
