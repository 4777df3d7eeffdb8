package app.text;

/**
 * The delegate is a string and the boolean a switch; isDefaultRtl reads the switch.
 */
public final class BillingLogger {
    public boolean initFailed;
    public Object delegate;

    public boolean isDefaultRtl() {
        return this.initFailed;
    }

    public BillingLogger(final String delegate, final boolean initFailed) {
        this.initFailed = initFailed;
        this.delegate = delegate;
    }

    public BillingLogger() {}
}
