/*
 * Serves two roles, depending on what delegate holds. As a text direction heuristic it wraps a
 * TextDirectionHeuristic2, and the boolean is the default direction. As an event logger it sends
 * payloads through a Transport, and the boolean marks failed initialisation.
 */
package app.text;

import com.google.android.datatransport.Event;
import com.google.android.datatransport.Transport;
import com.google.android.gms.internal.play_billing.zzc;
import com.google.android.gms.internal.play_billing.zzkh;

public final class BillingLogger {
    public boolean initFailed;
    public Object delegate;

    public BillingLogger(final TextDirectionHeuristic2 factory, final boolean defaultRtl) {
        this.delegate = factory;
        this.initFailed = defaultRtl;
    }

    public boolean isDefaultRtl() {
        return this.initFailed;
    }

    public boolean isRtl(final CharSequence charSequence, final int length) {
        // length must be between 0 and the text's length; otherwise IllegalArgumentException is
        // thrown.
        if (charSequence == null || length < 0 || charSequence.length() - length < 0) {
            throw new IllegalArgumentException();
        }
        final TextDirectionHeuristic2 textDirectionAlgorithm = (TextDirectionHeuristic2)this.delegate;
        if (textDirectionAlgorithm == null) {
            return this.isDefaultRtl();
        }
        final int direction = textDirectionAlgorithm.getDirection(charSequence, length);
        // A getDirection result of 0 means right-to-left and 1 means left-to-right; any other
        // result, or a null delegate, falls back to the stored default.
        if (direction == 0) {
            return true;
        }
        if (direction == 1) {
            return false;
        }
        return this.isDefaultRtl();
    }

    public void log(final zzkh payload) {
        if (this.initFailed) {
            zzc.zzo("BillingLogger", "Skipping logging since initialization failed.");
            return;
        }
        // Any failure, including a delegate that is not a Transport, is caught and only logged.
        try {
            ((Transport)delegate).send(Event.ofData(payload));
        }
        catch (Throwable t) {
            zzc.zzo("BillingLogger", "logging failed.");
        }
    }

    public BillingLogger(final String delegate, final boolean initFailed) {
        this.initFailed = initFailed;
        this.delegate = delegate;
    }

    public BillingLogger() {}
}
