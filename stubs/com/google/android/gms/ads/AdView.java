// A stand-in for Google Mobile Ads (AdMob); loads at once.
// A banner view usable in layouts; loadAd marks it loaded and shows nothing, destroy drops the
// ad, pause and resume have nothing to do.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This skips AdMob's ad size and unit ID check.
     */
    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        loaded = false;
    }
}
