/*
 * Package for the subscription page's UI-thread error handling.
 */
package app.chat.ui;

import android.view.View;
import android.widget.Toast;

import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.SubscriptionActivity;

/**
 * Built by {@link SubscriptionCallback#onResult(int, String)} and posted
 * back to the UI thread. Shows the error message unless the code is 0 or 1,
 * then re-enables the purchase button.
 */
public final class SubscriptionErrorTask implements Runnable {

    /**
     * Selects the button to re-enable: 0 the yearly button, any other value the monthly one.
     */
    public final int mode;

    public final SubscriptionActivity activity;
    public final int errorCode;
    public final String message;

    public SubscriptionErrorTask(SubscriptionActivity activity, int errorCode, String message, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                SubscriptionActivity activity = this.activity;
                int errorCode = this.errorCode;
                String message = this.message;

                if (errorCode != 0 && errorCode != 1) {
                    int resId = R.string.error;
                    // A null message is formatted into the R.string.error template as an empty
                    // string.
                    String str = message != null ? message : "";
                    Toast.makeText(activity, activity.getString(resId, str), Toast.LENGTH_SHORT).show();
                }
                View button = activity.yearlySubscribeButton;
                // The yearly button may be null here, and is then skipped.
                if (button != null) {
                    button.setEnabled(true);
                }

            } break;

            default: {
                SubscriptionActivity activity = this.activity;
                int errorCode = this.errorCode;
                String message = this.message;

                if (errorCode != 0 && errorCode != 1) {
                    int resId = R.string.error;
                    String msg = (message != null) ? message : "";
                    Toast.makeText(activity, activity.getString(resId, msg), Toast.LENGTH_SHORT).show();
                }
                // The button is enabled whatever the code, including 0 and 1, so the user can try
                // again.
                activity.monthlySubscribeButton.setEnabled(true);

            } break;
        }
    }
}
