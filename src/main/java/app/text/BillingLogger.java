package app.text;

/**
 * The delegate is a string and the boolean the default direction read by isRtl, or the flag given
 * with the string.
 */
public final class BillingLogger {
    public boolean initFailed;
    public Object delegate;

    public boolean isDefaultRtl() {
        return this.initFailed;
    }

    /**
     * length counts from the start of the text and must be between 0 and the text length, else
     * IllegalArgumentException.
     */
    public boolean isRtl(final CharSequence charSequence, final int length) {
        if (charSequence == null || length < 0 || charSequence.length() - length < 0) {
            throw new IllegalArgumentException();
        }
        // The direction estimate needs TextDirectionHeuristic2, which has no public name, so the
        // default is returned.
        return this.isDefaultRtl();
    }

    public BillingLogger(final String delegate, final boolean initFailed) {
        this.initFailed = initFailed;
        this.delegate = delegate;
    }

    public BillingLogger() {}
}
