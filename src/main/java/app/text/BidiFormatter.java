package app.text;

import android.text.SpannableStringBuilder;

import androidx.core.text.TextDirectionHeuristicCompat;
import androidx.core.text.TextDirectionHeuristicsCompat;
import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

/**
 * Wraps text for display in a context of fixed direction (isRtl), adding marks and embeddings so
 * that mixed-direction text does not reorder the text around it.
 */
public final class BidiFormatter {
    // Left-to-right mark
    public static final String LRM = Character.toString('\u200e');
    // Right-to-left mark
    public static final String RLM = Character.toString('\u200f');
    /**
     * Flag value 2 sets bit 0x2, which makes unicodeWrap also check the start of the text and put
     * a mark before it.
     */
    public static final BidiFormatter LTR = new BidiFormatter(false, 2, TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR);
    public static final BidiFormatter RTL = new BidiFormatter(true, 2, TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR);

    public final TextDirectionHeuristicCompat heuristic;
    public final int flags;
    public final boolean isRtl;

    public BidiFormatter(final boolean isRtl, final int flags, final TextDirectionHeuristicCompat heuristic) {
        this.isRtl = isRtl;
        this.flags = flags;
        this.heuristic = heuristic;
    }

    // Returns 1 for right-to-left, -1 for left-to-right and 0 when no direction is found at the start.
    public static int getEntryDirection(final CharSequence charSequence) {
        // The scan needs the library's private DirectionalityEstimator, which has no public name, so
        // none runs here and no direction is found.
        int embeddingLevel = 0;
        int embeddingDirection = 0;
        int firstNonEmptyLevel = 0;
        if (firstNonEmptyLevel == 0) {
            return 0;
        }
        if (embeddingDirection != 0) {
            return embeddingDirection;
        }
        return 0;
    }

    // Returns 1 for right-to-left, -1 for left-to-right and 0 when no direction is found at the end.
    public static int getExitDirection(final CharSequence charSequence) {
        // The scan needs the library's private DirectionalityEstimator, which has no public name, so
        // none runs here and no direction is found.
        int embeddingLevel = 0;
        int lastNonEmptyLevel = 0;
        return 0;
    }

    /**
     * RTL when the layout direction for the default locale is 1, otherwise LTR.
     */
    public static BidiFormatter getDefaultInstance() {
        final Locale locale = Locale.getDefault();
        return (TextUtilsCompat.getLayoutDirectionFromLocale(locale) == 1) ? BidiFormatter.RTL : BidiFormatter.LTR;
    }

    /**
     * Null input gives null. Otherwise the result is an optional mark before the text (flag 0x2),
     * an embedding when the directions differ, and a mark after it.
     */
    public final SpannableStringBuilder unicodeWrap(final CharSequence charSequence) {
        if (charSequence == null) {
            return null;
        }
        // rtl is the estimated direction of the text itself. isRtl is the direction of the
        // surrounding context.
        final boolean rtl = this.heuristic.isRtl(charSequence, 0, charSequence.length());
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        final int flags = this.flags;
        String mark = "";
        // In an LTR context an LRM is added if the text is RTL or starts RTL. In an RTL context an
        // RLM is added if the text is LTR or starts LTR.
        if ((flags & 0x2) != 0x0) {
            final TextDirectionHeuristicCompat heuristic = rtl ? TextDirectionHeuristicsCompat.RTL : TextDirectionHeuristicsCompat.LTR;
            final boolean textRtl = heuristic.isRtl(charSequence, 0, charSequence.length());
            spannableStringBuilder.append(!isRtl && (textRtl || getEntryDirection(charSequence) == 1) ? LRM
                    : isRtl && (!textRtl || getEntryDirection(charSequence) == -1) ? RLM : "");
        }
        // Text whose direction differs from the context is opened with RLE (U+202B) or LRE
        // (U+202A) and closed with PDF (U+202C).
        if (rtl != isRtl) {
            spannableStringBuilder.append(rtl ? '\u202b' : '\u202a');
            spannableStringBuilder.append(charSequence);
            spannableStringBuilder.append('\u202c');
        }
        else {
            spannableStringBuilder.append(charSequence);
        }
        final TextDirectionHeuristicCompat heuristic2 = rtl ? TextDirectionHeuristicsCompat.RTL : TextDirectionHeuristicsCompat.LTR;
        final boolean textRtlAfter = heuristic2.isRtl(charSequence, 0, charSequence.length());
        // The trailing mark does not depend on flags, so the text that follows keeps the context
        // direction.
        if (!isRtl && (textRtlAfter || getExitDirection(charSequence) == 1)) {
            mark = LRM;
        } else if (isRtl && (!textRtlAfter || getExitDirection(charSequence) == -1)) {
            mark = RLM;
        }
        spannableStringBuilder.append(mark);
        return spannableStringBuilder;
    }
}
