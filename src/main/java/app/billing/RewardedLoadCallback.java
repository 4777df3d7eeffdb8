/*
 * Completes a RewardedAdHolder load. Either outcome clears the holder's loading flag so loadAd can
 * run again; a successful load also stores the ad.
 */
package app.billing;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/** Stores the loaded rewarded ad in its {@link RewardedAdHolder}. */
public final class RewardedLoadCallback extends RewardedAdLoadCallback {
    public final RewardedAdHolder holder;

    public RewardedLoadCallback(RewardedAdHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        RewardedAdHolder holder = this.holder;
        holder.loading = false;
        holder.rewardedAd = null;
    }

    @Override
    public final void onAdLoaded(RewardedAd rewardedAd) {
        RewardedAdHolder holder = this.holder;
        holder.loading = false;
        holder.rewardedAd = rewardedAd;
        // Kind 0 makes DismissCallback take this object as its target and reload through its
        // holder when the ad closes.
        rewardedAd.setFullScreenContentCallback(new DismissCallback(this, 0));
    }
}
