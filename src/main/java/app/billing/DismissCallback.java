/*
 * Starts the next ad load when a full-screen ad closes. When kind is 0, target is a rewarded-ad
 * load callback whose holder reloads; for any other kind, target is a chat activity that loads its
 * interstitial.
 */
package app.billing;

import com.ixralix.chatrobot.activity.TextChatActivity;
import com.google.android.gms.ads.FullScreenContentCallback;

/** Loads the next ad once a full-screen ad is dismissed. */
public final class DismissCallback extends FullScreenContentCallback {
    public final int kind;
    public final Object target;

    public DismissCallback(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        switch(this.kind) {
            case 0:
                RewardedAdHolder holder = ((RewardedLoadCallback) this.target).holder;
                // The stored ad must be cleared first, because loadAd returns early while
                // rewardedAd is non-null.
                holder.rewardedAd = null;
                holder.loadAd();
                break;
            default:
                ((TextChatActivity) this.target).loadInterstitialAd();
                break;
        }
    }

}
