// A stand-in for Google Mobile Ads (AdMob); loads at once.
// show counts the show in shownCount, then reports the ad dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    public static int shownCount;
    public FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        loadCallback.onAdLoaded(new InterstitialAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Nothing is shown, and dismissal fires before show returns.
     */
    public void show(Activity activity) {
        shownCount++;
        if (callback != null) callback.onAdDismissedFullScreenContent();
    }
}
