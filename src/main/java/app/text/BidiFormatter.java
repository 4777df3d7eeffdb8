package app.text;

import androidx.core.text.TextDirectionHeuristicCompat;
import androidx.core.text.TextDirectionHeuristicsCompat;
import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

/**
 * A context of fixed direction (isRtl) with its flags and text direction heuristic.
 */
public final class BidiFormatter {
    // Left-to-right mark
    public static final String LRM = Character.toString('\u200e');
    // Right-to-left mark
    public static final String RLM = Character.toString('\u200f');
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

    /**
     * RTL when the layout direction for the default locale is 1, otherwise LTR.
     */
    public static BidiFormatter getDefaultInstance() {
        final Locale locale = Locale.getDefault();
        return (TextUtilsCompat.getLayoutDirectionFromLocale(locale) == 1) ? BidiFormatter.RTL : BidiFormatter.LTR;
    }
}
