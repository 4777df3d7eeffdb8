/*
 * Logs the result of acknowledging or consuming a purchase under the SubscriptionManager tag. A
 * response code of 0 (OK) is logged at debug level; any other code is logged as a warning with the
 * result's debug message. One instance serves both listener interfaces, and each callback
 * delegates to the matching static logger.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

/**
 * Registra en el log el resultado de confirmar y consumir compras.
 */
public final class PlatformVersionExtractor implements AcknowledgePurchaseResponseListener, ConsumeResponseListener {
    /**
     * 1 for an acknowledgement, 0 for a consumption.
     */
    public final int kind;

    public PlatformVersionExtractor(int kind) {
        this.kind = kind;
    }

    public static void logAcknowledgeResult(BillingResult result) {
        int code = result.getResponseCode();
        if (code == 0) {
            Log.d("SubscriptionManager", "acknowledgePurchase OK");
        } else {
            Log.w("SubscriptionManager", "acknowledgePurchase failed: " + result.getDebugMessage());
        }
    }

    public static void logConsumeResult(BillingResult result) {
        int code = result.getResponseCode();
        if (code == 0) {
            Log.d("SubscriptionManager", "consumeAsync OK");
        } else {
            Log.w("SubscriptionManager", "consumeAsync failed: " + result.getDebugMessage());
        }
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult result) {
        logAcknowledgeResult(result);
    }

    @Override
    public final void onConsumeResponse(BillingResult result, String purchaseToken) {
        logConsumeResult(result);
    }
}
