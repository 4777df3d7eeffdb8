/*
 * Drives subscription page updates through runOnUiThread. Steps 0 and 1 post steps 2 and 3 onto
 * the UI thread. Step 2 refreshes the membership views. Step 3, or any other step, ends a purchase
 * restore by re-enabling the restore button and reporting whether premium is now active.
 */
package app.chat.ui;

import android.widget.Toast;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.SubscriptionActivity;

/**
 * Posts subscription page work to the UI thread and applies the restore result.
 */
public final class SubscriptionTask implements Runnable {

    public final SubscriptionActivity activity;
    public final int step;

    public SubscriptionTask(SubscriptionActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void run() {
        switch (step) {
            case 0: {
                // Steps 0 and 1 do no UI work themselves; they only post the matching UI step.
                activity.runOnUiThread(new SubscriptionTask(activity, 2));
            } break;
            case 1: {
                activity.runOnUiThread(new SubscriptionTask(activity, 3));
            } break;
            case 2: {
                // Local UI refresh
                activity.updateMembershipViews();
            } break;
            default:
                // Local UI update inside runOnUiThread
                activity.restoreButton.setEnabled(true);
                // Membership views are refreshed only when premium is active.
                if (activity.billingManager.isPremium()) {
                    Toast.makeText(activity, R.string.restore_purchases_toast_ok, Toast.LENGTH_SHORT).show();
                    activity.updateMembershipViews();
                } else {
                    Toast.makeText(activity, R.string.restore_purchases_toast_none, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
