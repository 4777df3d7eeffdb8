/*
 * Prepares text for display inside a paragraph whose direction is known. unicodeWrap asks the
 * heuristic for the text's overall direction and wraps the text in an explicit embedding (U+202A
 * or U+202B, closed by U+202C) when that differs from the formatter's direction. It then uses
 * getEntryDirection and getExitDirection to decide whether an LRM or RLM must go at the start and
 * end, so neighbouring text keeps its order. Both scanners track embedding depth through the
 * Unicode embedding, override and pop-directional characters.
 */
package app.text;

import android.text.SpannableStringBuilder;

import java.util.Locale;

public final class BidiFormatter {
    // Left-to-right mark
    public static final String LRM = Character.toString('\u200e');
    // Right-to-left mark
    public static final String RLM = Character.toString('\u200f');
    /**
     * Both shared instances have flag 0x2 set, so unicodeWrap considers an entry mark for them.
     */
    public static final BidiFormatter LTR = new BidiFormatter(false, 2, TextDirections.DEFAULT_HEURISTIC);
    public static final BidiFormatter RTL = new BidiFormatter(true, 2, TextDirections.DEFAULT_HEURISTIC);

    public final BillingLogger heuristic;
    /**
     * Bit 0x2 enables the entry mark in unicodeWrap; no other bit is read here.
     */
    public final int flags;
    public final boolean isRtl;

    public BidiFormatter(final boolean isRtl, final int flags, final BillingLogger heuristic) {
        this.isRtl = isRtl;
        this.flags = flags;
        this.heuristic = heuristic;
    }

    // Returns 1 for right-to-left, -1 for left-to-right and 0 when no direction is found at the start.
    public static int getEntryDirection(final CharSequence charSequence) {
        final DirectionalityEstimator directionalityEstimator = new DirectionalityEstimator(charSequence);
        directionalityEstimator.pos = 0;
        int embeddingLevel = 0;
        int embeddingDirection = 0;
        int firstNonEmptyLevel = 0;
        // Forward pass: it stops at the first strong character outside any embedding, or, once
        // inside an embedding, at the first character that is not a boundary neutral or embedding
        // control. Example: U+202B then 'a' raises the level to 1 with direction 1, 'a' ends the
        // loop at level 1, and 1 is returned. Empty text never enters the loop and returns 0.
        while (directionalityEstimator.pos < directionalityEstimator.length && firstNonEmptyLevel == 0) {
            final CharSequence text = directionalityEstimator.text;
            final byte directionality;
            directionalityEstimator.curChar = text.charAt(directionalityEstimator.pos);
            // A high surrogate is read together with its partner as one code point, so pos skips
            // both chars.
            if (Character.isHighSurrogate(directionalityEstimator.curChar)) {
                final int codePoint = Character.codePointAt(text, directionalityEstimator.pos);
                directionalityEstimator.pos += Character.charCount(codePoint);
                directionality = Character.getDirectionality(codePoint);
            } else {
                directionalityEstimator.pos++;
                final char curChar = directionalityEstimator.curChar;
                // Chars below 0x700 use DirectionalityEstimator's table instead of the platform
                // lookup.
                if (curChar < 0x700) {
                    directionality = DirectionalityEstimator.lookupTable[curChar];
                } else {
                    directionality = Character.getDirectionality(curChar);
                }
            }
            switch (directionality) {
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT: {
                    if (embeddingLevel == 0) {
                        return -1;
                    }
                    break;
                }
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC: {
                    if (embeddingLevel == 0) {
                        return 1;
                    }
                    break;
                }
                case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL: {
                    continue;
                }
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE: {
                    embeddingLevel++;
                    embeddingDirection = -1;
                    continue;
                }
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE: {
                    embeddingLevel++;
                    embeddingDirection = 1;
                    continue;
                }
                case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT: {
                    embeddingLevel--;
                    // A pop clears the recorded direction, so if scanning then stops inside an
                    // outer embedding, the fallback walk below must find the still-open opener.
                    embeddingDirection = 0;
                    continue;
                }
                default: {
                    break;
                }
            }
            // Non-strong characters at level 0 leave this at 0, so scanning continues.
            firstNonEmptyLevel = embeddingLevel;
        }
        if (firstNonEmptyLevel == 0) {
            return 0;
        }
        if (embeddingDirection != 0) {
            return embeddingDirection;
        }
        // Walks back toward the start: the first opener met at the stop level gives the direction,
        // deeper openers lower the level and pops raise it, and 0 is returned if none matches.
        while (directionalityEstimator.pos > 0) {
            switch (directionalityEstimator.nextDirectionality()) {
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE: {
                    if (firstNonEmptyLevel == embeddingLevel) {
                        return -1;
                    }
                    embeddingLevel--;
                    break;
                }
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE: {
                    if (firstNonEmptyLevel == embeddingLevel) {
                        return 1;
                    }
                    embeddingLevel--;
                    break;
                }
                case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT: {
                    embeddingLevel++;
                    break;
                }
                default: {
                    break;
                }
            }
        }
        return 0;
    }

    // Returns 1 for right-to-left, -1 for left-to-right and 0 when no direction is found at the end.
    public static int getExitDirection(final CharSequence charSequence) {
        int embeddingLevel = 0;
        int lastNonEmptyLevel = 0;
        final DirectionalityEstimator directionalityEstimator = new DirectionalityEstimator(charSequence);
        // Starts at the end and walks back while pos is above zero.
        directionalityEstimator.pos = directionalityEstimator.length;
        while (directionalityEstimator.pos > 0) {
            switch (directionalityEstimator.nextDirectionality()) {
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT: {
                    if (embeddingLevel == 0) {
                        return -1;
                    }
                    // Records the depth of the last character that is not an embedding control or
                    // boundary neutral, so the opener that encloses it can be recognised.
                    if (lastNonEmptyLevel == 0) {
                        lastNonEmptyLevel = embeddingLevel;
                    }
                    break;
                }
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC: {
                    if (embeddingLevel == 0) {
                        return 1;
                    }
                    if (lastNonEmptyLevel == 0) {
                        lastNonEmptyLevel = embeddingLevel;
                    }
                    break;
                }
                case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL: {
                    break;
                }
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE: {
                    if (lastNonEmptyLevel == embeddingLevel) {
                        return -1;
                    }
                    embeddingLevel--;
                    break;
                }
                // Example: for U+202B, 'x', U+202C scanned from the end, the pop sets level 1, 'x'
                // records lastNonEmptyLevel 1, and this opener at level 1 returns 1.
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE: {
                    if (lastNonEmptyLevel == embeddingLevel) {
                        return 1;
                    }
                    embeddingLevel--;
                    break;
                }
                // Walking backwards, a pop enters an embedding, so the level goes up.
                case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT: {
                    embeddingLevel++;
                    break;
                }
                default: {
                    if (lastNonEmptyLevel == 0) {
                        lastNonEmptyLevel = embeddingLevel;
                    }
                    break;
                }
            }
        }
        return 0;
    }

    public static BidiFormatter getDefaultInstance() {
        final Locale locale = Locale.getDefault();
        final int layoutDirection = CompatConstants.LAYOUT_DIRECTION;
        // A layout direction of 1 from the default locale selects the right-to-left instance; any
        // other value gets the left-to-right one.
        return (TextUtilsCompat.getLayoutDirectionFromLocale(locale) == 1) ? BidiFormatter.RTL : BidiFormatter.LTR;
    }

    public final SpannableStringBuilder unicodeWrap(final CharSequence charSequence) {
        // Null text gives null rather than an empty builder.
        if (charSequence == null) {
            return null;
        }
        final boolean rtl = this.heuristic.isRtl(charSequence, charSequence.length());
        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        final int flags = this.flags;
        String mark = "";
        // The entry mark is LRM in a left-to-right context when the text reads as or starts
        // right-to-left, RLM in a right-to-left context when the text reads as or starts
        // left-to-right, and nothing otherwise.
        if ((flags & 0x2) != 0x0) {
            final BillingLogger heuristic = rtl ? TextDirections.RTL_HEURISTIC : TextDirections.LTR_HEURISTIC;
            final boolean textRtl = heuristic.isRtl(charSequence, charSequence.length());
            spannableStringBuilder.append(!isRtl && (textRtl || getEntryDirection(charSequence) == 1) ? LRM
                    : isRtl && (!textRtl || getEntryDirection(charSequence) == -1) ? RLM : "");
        }
        // Text whose direction differs from the context is embedded, with U+202B or U+202A before
        // it and U+202C after it.
        if (rtl != isRtl) {
            spannableStringBuilder.append(rtl ? '\u202b' : '\u202a');
            spannableStringBuilder.append(charSequence);
            spannableStringBuilder.append('\u202c');
        }
        else {
            spannableStringBuilder.append(charSequence);
        }
        final BillingLogger heuristic2 = rtl ? TextDirections.RTL_HEURISTIC : TextDirections.LTR_HEURISTIC;
        final boolean textRtlAfter = heuristic2.isRtl(charSequence, charSequence.length());
        // The exit mark is chosen the same way from getExitDirection and is added whatever the
        // flags are. Example: an LTR formatter given text judged right-to-left produces the
        // embedding, then LRM at the end when the re-check or the exit scan reports right-to-left.
        if (!isRtl && (textRtlAfter || getExitDirection(charSequence) == 1)) {
            mark = LRM;
        } else if (isRtl && (!textRtlAfter || getExitDirection(charSequence) == -1)) {
            mark = RLM;
        }
        spannableStringBuilder.append(mark);
        return spannableStringBuilder;
    }
}
