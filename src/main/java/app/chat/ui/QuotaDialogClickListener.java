/*
 * Handles the two buttons of the chat quota dialog. Type 0 opens the subscription screen and
 * closes the dialog. Any other type tries to buy 50 extra voice uses for today for 20 coins
 * through PointsManager. A successful purchase updates the user's daily counters and saves them
 * through the user DAO; otherwise the result depends on premium status from BillingManager.
 */
package app.chat.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import app.billing.BillingManager;
import app.billing.PointsManager;
import app.core.ItemDao;
import app.model.UserData;
import app.dialog.AppDialog;
import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.SubscriptionActivity;
import com.ixralix.chatrobot.activity.TextChatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class QuotaDialogClickListener implements View.OnClickListener {

    public final int type;
    public final TextChatActivity activity;
    public final AppDialog dialog;

    public QuotaDialogClickListener(TextChatActivity activity, AppDialog dialog, int type) {
        this.type = type;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0: {
                TextChatActivity activity = this.activity;
                Intent intent = new Intent(activity, SubscriptionActivity.class);
                activity.startActivity(intent);
                this.dialog.dismiss();

            } break;

            default: {
                TextChatActivity activity = this.activity;
                int remaining = PointsManager.getInstance(activity).getUserRecord().coins;
                AppDialog dialog = this.dialog;
                // The coin balance is checked before spending. Example: 35 coins pass this check,
                // 15 do not.
                if (remaining >= 20) {
                    PointsManager quotaManager = PointsManager.getInstance(activity);
                    // addPoints is called with -20 and the reason "voice_quota". Only a true
                    // result counts as paid, and the user record is then read again before it is
                    // changed.
                    if (quotaManager.addPoints(-20, "voice_quota", String.valueOf(50))) {
                        UserData quota = quotaManager.getUserRecord();
                        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                        // 跨天时先清零当日计数
                        if (!today.equals(quota.lastChatDate)) {
                            quota.lastChatDate = today;
                            quota.todayChatCount = 0;
                            quota.todayPurchasedVoiceQuota = 0;
                        }
                        // The 50 added here matches the amount passed to addPoints.
                        quota.todayPurchasedVoiceQuota += 50;
                        ((ItemDao) quotaManager.userDao).update(quota);
                        Toast.makeText(activity, R.string.reward_ad_quota_added, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        break;
                    }

                    // If the coin charge did not go through, a premium user gets a toast and the
                    // dialog closes.
                    if (BillingManager.getInstance(activity).isPremium()) {
                        Toast.makeText(activity, R.string.limit_skip_premium, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        break;
                    }
                } else if (BillingManager.getInstance(activity).isPremium()) {
                    Toast.makeText(activity, R.string.limit_skip_premium, Toast.LENGTH_SHORT).show();
                    break;
                }
                // A non-premium user whose purchase did not go through sees the quota dialog again
                // after this one closes.
                dialog.dismiss();
                TextChatActivity.showQuotaDialog(activity);

            } break;
        }
    }
}
