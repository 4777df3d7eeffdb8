// A stand-in for Google Mobile Ads (AdMob); loads at once.
// initialize does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
