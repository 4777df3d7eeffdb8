/*
 * Receives the interstitial ad load result for the text chat activity. A loaded ad is stored in
 * the activity's interstitialAd field, and a failure logs the error and sets that field to null.
 */
package app.chat.ui;

import android.util.Log;

import com.ixralix.chatrobot.activity.TextChatActivity;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class AdLoadCallback extends InterstitialAdLoadCallback {
    public final TextChatActivity activity;

    public AdLoadCallback(TextChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        activity.interstitialAd = ad;
        Log.i("chatrobot", "onAdLoaded");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.d("chatrobot", loadAdError.toString());
        // Setting null here means an ad from an earlier successful load does not stay on the
        // activity after a later load fails.
        activity.interstitialAd = null;
    }
}
