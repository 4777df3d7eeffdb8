/*
 * Keeps at most one loaded rewarded ad and shows it on request. loadAd starts a request only when
 * no ad is stored and none is already in flight. RewardedLoadCallback then clears loading and
 * stores the ad, and DismissCallback clears it and reloads after the ad closes.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.ixralix.chatrobot.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import app.dao.ChatHistoryDao;

/** Carga y muestra un anuncio bonificado. */
public final class RewardedAdHolder {
    public final Context appContext;
    public final String unitId;
    public RewardedAd rewardedAd;
    public boolean loading;

    public RewardedAdHolder(Context context, String adUnitId) {
        // The application context is kept so the holder does not retain an activity between loads.
        appContext = context.getApplicationContext();
        unitId = adUnitId;
    }

    public final void loadAd() {
        if (this.rewardedAd != null || this.loading ) return;
        this.loading = true;
        AdRequest request = new AdRequest.Builder().build();
        RewardedLoadCallback callback = new RewardedLoadCallback(this);
        RewardedAd.load(this.appContext, this.unitId, request, callback);
    }

    public final void showAd(Activity activity, String operation, Runnable onRewardEarned) {
        if (activity == null || activity.isFinishing()) return;
        RewardedAd rewardedAd = this.rewardedAd;
        if (rewardedAd != null) {
            // The field is cleared before show so the same ad cannot be shown twice.
            this.rewardedAd = null;
            rewardedAd.show(activity, new ChatHistoryDao(this, operation, activity, onRewardEarned));
        } else {
            Toast.makeText(activity, R.string.ad_not_ready, Toast.LENGTH_SHORT).show();
            this.loadAd();
        }
    }
}
