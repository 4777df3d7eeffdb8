// A stand-in for Google Mobile Ads (AdMob); loads at once.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
