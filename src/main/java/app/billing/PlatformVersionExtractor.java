package app.billing;

import android.content.Context;
import android.util.Log;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.platforminfo.LibraryVersionComponent;

import playbilling.BillingStatus;

/**
 * Extrae versiones de plataforma para Firebase y registra en el log
 * el resultado de confirmar y consumir compras.
 */
public final class PlatformVersionExtractor implements LibraryVersionComponent.VersionExtractor {
    /**
     * Selects which registrar function extract calls; every value other than 2, 3 and 4 falls to
     * the default.
     */
    public final int kind;

    public PlatformVersionExtractor(int i) {
        this.kind = i;
    }

    public static void logAcknowledgeResult(BillingStatus result) {
        int i = result.responseCode;
        // A response code of 0 is treated as success; any other code logs the debug message as a
        // warning.
        if (i == 0) {
            Log.d("SubscriptionManager", "acknowledgePurchase OK");
        } else {
            Log.w("SubscriptionManager", "acknowledgePurchase failed: " + result.debugMessage);
        }
    }

    public static void logConsumeResult(BillingStatus result) {
        int i = result.responseCode;
        if (i == 0) {
            Log.d("SubscriptionManager", "consumeAsync OK");
        } else {
            Log.w("SubscriptionManager", "consumeAsync failed: " + result.debugMessage);
        }
    }

    @Override
    public final String extract(Object obj) {
        switch (this.kind) {
            case 2:
                return FirebaseCommonRegistrar.c((Context) obj);
            case 3:
                return FirebaseCommonRegistrar.b((Context) obj);
            case 4:
                return FirebaseCommonRegistrar.d((Context) obj);
            default:
                return FirebaseCommonRegistrar.a((Context) obj);
        }
    }
}
