// A stand-in for Google Mobile Ads (AdMob); loads at once.
// Never produced here: loads always succeed.
package com.google.android.gms.ads;

public class LoadAdError {
}
