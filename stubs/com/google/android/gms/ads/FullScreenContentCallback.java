// A stand-in for Google Mobile Ads (AdMob); loads at once.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
