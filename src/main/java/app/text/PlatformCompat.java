/*
 * Static wrappers for Android calls from newer API levels: minimum music-stream volume, display
 * cutout handling and building PrecomputedText parameters.
 */
package app.text;

import android.media.AudioManager;
import android.text.PrecomputedText;
import android.text.TextPaint;
import android.view.DisplayCutout;
import android.view.WindowManager;

public abstract class PlatformCompat {

    public static int getMinVolume(final AudioManager audioManager) {
        return audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC);
    }

    public static void setLayoutInDisplayCutoutMode(final WindowManager.LayoutParams layoutParams, final int mode) {
        // Only sets the field; it takes effect when these params are applied to a window.
        layoutParams.layoutInDisplayCutoutMode = mode;
    }

    public static void getSafeBottomInset(final DisplayCutout displayCutout) {
        displayCutout.getSafeInsetBottom();
    }

    public static PrecomputedText.Params.Builder newParamsBuilder(final TextPaint textPaint) {
        // Returns the builder unbuilt, so callers can chain break strategy, hyphenation and
        // direction before buildParams.
        return new PrecomputedText.Params.Builder(textPaint);
    }

    public static void buildParams(final PrecomputedText.Params.Builder params) {
        params.build();
    }
}
