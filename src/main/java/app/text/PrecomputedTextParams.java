/*
 * Value object describing how text is laid out: a TextPaint, a text direction heuristic, a break
 * strategy and a hyphenation frequency. It can be built from a platform PrecomputedText.Params or
 * from the four values. equals, hashCode and toString all read the paint's current settings, so
 * instances are compared by the paint's layout-relevant state rather than by paint identity.
 */
package app.text;

import android.os.Build;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import app.util.ObjectHelper;

public final class PrecomputedTextParams {
    public final int breakStrategy;
    public final int hyphenationFrequency;
    /**
     * Stored as given, so changes made to the paint afterwards change equals and hashCode.
     */
    public final TextPaint paint;
    public final TextDirectionHeuristic direction;

    public PrecomputedTextParams(final PrecomputedText.Params param) {
        this.paint = param.getTextPaint();
        this.direction = param.getTextDirection();
        this.breakStrategy = param.getBreakStrategy();
        this.hyphenationFrequency = param.getHyphenationFrequency();
    }

    @Override
    public final boolean equals(final Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof PrecomputedTextParams)) {
            return false;
        }
        final PrecomputedTextParams thatParams = (PrecomputedTextParams) other;
        // The int fields are checked first, then paint settings one by one, returning false at the
        // first difference.
        if (this.breakStrategy != thatParams.breakStrategy ||
            this.hyphenationFrequency != thatParams.hyphenationFrequency) {
            return false;
        }
        if (this.paint.getTextLocales().equals(thatParams.paint.getTextLocales()) == false)
            return false;
        if (TextUtils.equals(this.paint.getFontFeatureSettings(), thatParams.paint.getFontFeatureSettings()) == false)
            return false;
        // Font variation settings exist only on API 26 and above, so older releases skip this
        // check.
        if (Build.VERSION.SDK_INT >= 26 && TextUtils.equals(this.paint.getFontVariationSettings(), thatParams.paint.getFontVariationSettings()) == false)
            return false;
        if (this.paint.isElegantTextHeight() != thatParams.paint.isElegantTextHeight())
            return false;
        if (this.paint.getFlags() != thatParams.paint.getFlags()) {
            return false;
        }
        // Float fields use exact comparison, so text sizes of 12.0 and 12.0001 count as different.
        if (this.paint.getTextSize() != thatParams.paint.getTextSize() ||
            this.paint.getTextScaleX() != thatParams.paint.getTextScaleX() ||
            this.paint.getTextSkewX() != thatParams.paint.getTextSkewX() ||
            this.paint.getLetterSpacing() != thatParams.paint.getLetterSpacing()) {
            return false;
        }
        // Two null typefaces match; a null and a non-null one do not.
        if (this.paint.getTypeface() == null) {
            if (thatParams.paint.getTypeface() != null) return false;
        } else if (!this.paint.getTypeface().equals(thatParams.paint.getTypeface())) {
            return false;
        }
        // Directions match only when both are the same heuristic object.
        return this.direction == thatParams.direction;
    }

    @Override
    public final int hashCode() {
        // Leaves out font feature and variation settings, so params that differ only there share a
        // hash code.
        return ObjectHelper.hash(new Object[]{this.paint.getTextSize(), this.paint.getTextScaleX(), this.paint.getTextSkewX(), this.paint.getLetterSpacing(), this.paint.getFlags(), this.paint.getTextLocales(), this.paint.getTypeface(), this.paint.isElegantTextHeight(), this.direction, this.breakStrategy, this.hyphenationFrequency});
    }

    @Override
    public final String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        stringBuilder.append("textSize=");
        stringBuilder.append(this.paint.getTextSize());
        stringBuilder.append(", textScaleX=");
        stringBuilder.append(this.paint.getTextScaleX());
        stringBuilder.append(", textSkewX=");
        stringBuilder.append(this.paint.getTextSkewX());
        stringBuilder.append(", letterSpacing=");
        stringBuilder.append(this.paint.getLetterSpacing());
        stringBuilder.append(", elegantTextHeight=");
        stringBuilder.append(this.paint.isElegantTextHeight());
        stringBuilder.append(", textLocale=");
        stringBuilder.append(this.paint.getTextLocales());
        stringBuilder.append(", typeface=");
        stringBuilder.append(this.paint.getTypeface());
        // Variation settings are printed only on API 26 and above; font feature settings and paint
        // flags are never printed.
        if (Build.VERSION.SDK_INT >= 26) {
            stringBuilder.append(", variationSettings=");
            stringBuilder.append(this.paint.getFontVariationSettings());
        }
        stringBuilder.append(", textDir=");
        stringBuilder.append(this.direction);
        stringBuilder.append(", breakStrategy=");
        stringBuilder.append(this.breakStrategy);
        stringBuilder.append(", hyphenationFrequency=");
        stringBuilder.append(this.hyphenationFrequency);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    public PrecomputedTextParams(final TextPaint paint, final TextDirectionHeuristic direction, final int breakStrategy, final int hyphenationFrequency) {
        // On API 29 and above the values are also passed through the platform
        // PrecomputedText.Params builder; the stored fields are the same on every release.
        if (Build.VERSION.SDK_INT >= 29) {
            PlatformCompat.buildParams(PlatformCompat.newParamsBuilder(paint)
                .setBreakStrategy(breakStrategy)
                .setHyphenationFrequency(hyphenationFrequency)
                .setTextDirection(direction));
        }
        this.paint = paint;
        this.direction = direction;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }
}
