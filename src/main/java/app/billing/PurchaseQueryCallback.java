/*
 * Turns a purchases query result into membership state in the BillingManager's SharedPreferences,
 * then runs the optional callback whether or not the query succeeded. When callValue is 0,
 * subscriptions are handled: is_member is set from the first active monthly subscription, which is
 * acknowledged if needed. Any other value handles the one-time 7-day product: each matching
 * purchase is consumed and pushes the one-time expiry forward. A failed query writes nothing and
 * only logs a warning.
 */
package app.billing;

import android.content.SharedPreferences;
import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.Iterator;
import java.util.List;

/** si falla no cambia nada */

public final class PurchaseQueryCallback implements PurchasesResponseListener {
    public final int callValue;
    public final BillingManager manager;
    public final Runnable callback;

    public PurchaseQueryCallback(BillingManager manager, Runnable runnable, int callbackValue) {
        this.callValue = callbackValue;
        this.manager = manager;
        this.callback = runnable;
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        switch (this.callValue) {
            case 0:  // suscripciones
                BillingManager manager = this.manager;
                if (billingResult.getResponseCode() == 0 ) {
                    String productId = "chatrobot_sub_monthly";
                    boolean isMember = false;

                    for (Purchase p : (List<Purchase>) purchases) {
                        // Only a PURCHASED state (1) counts as active; a pending purchase does not.
                        boolean active = p.getPurchaseState() == 1;
                        if (!active) continue;
                        // Suspended purchases are skipped, as are purchases whose first product id
                        // is not the monthly subscription. An empty product list compares as an
                        // empty string, so it never matches.
                        if (p.isSuspended() || !productId.equals(p.getProducts().isEmpty() ? "" : p.getProducts().get(0))) continue;
                        // The acknowledgement runs asynchronously; is_member becomes true without
                        // waiting for its result.
                        if (!p.isAcknowledged()) manager.acknowledge(p);
                        isMember = true;
                        break;
                    }

                    ((SharedPreferences) manager.prefs).edit().putBoolean("is_member", isMember).putLong("expiry_time_millis", 0L).apply();
                    if (callback != null) callback.run();

                } else {
                    Log.w("SubscriptionManager", "queryPurchasesAsync failed: " + billingResult.getDebugMessage());
                    if (this.callback != null) this.callback.run();
                }
                break;
            default:  // in-app única
                long TIMER_7D = 604800000L;
                BillingManager compras = this.manager;
                if (billingResult.getResponseCode() == 0 ) {
                    long now = System.currentTimeMillis();
                    String productId = "chatrobot_member_7d";
                    SharedPreferences prefs = (SharedPreferences)compras.prefs;
                    // The loop starts from the stored expiry, so a later query never shortens it.
                    long newExpiry = prefs.getLong("onetime_expiry_time_millis", 0L);
                    Iterator compras2 = purchases.iterator();

                    while( compras2.hasNext() ){
                        Purchase p = (Purchase) compras2.next();
                        boolean available = p.getPurchaseState() == 1;
                        if (!available) continue;
                        if (p.isSuspended()) continue;

                        boolean valid = productId.equals(p.getProducts().isEmpty() ? "" : p.getProducts().get(0));
                        if (valid) {
                            long monthNow;
                            // Each match lifts the expiry to at least now plus 7 days (604800000
                            // ms). For example, a stored expiry two days ahead becomes now+7d,
                            // while one ten days ahead stays as it is.
                            monthNow = now + TIMER_7D;
                            newExpiry = Math.max(newExpiry, monthNow);
                            // The purchase is consumed so the product can be bought again. Once
                            // consumed, it should no longer come back from later queries, so each
                            // purchase extends the expiry once.
                            compras.consume(p);
                        }
                    }

                    prefs.edit().putLong("onetime_expiry_time_millis", newExpiry).apply();
                    if (this.callback != null) this.callback.run();

                } else {
                    Log.w("SubscriptionManager", "queryPurchasesAsync INAPP failed: " + billingResult.getDebugMessage());
                    if (this.callback != null) this.callback.run();
                }
                break;

        }

    }

}
