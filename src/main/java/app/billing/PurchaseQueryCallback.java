package app.billing;

import android.content.SharedPreferences;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.Iterator;
import java.util.List;

import playbilling.BillingStatus;

/** si falla no cambia nada */

public final class PurchaseQueryCallback {
    public final int callValue;
    public final BillingManager manager;
    public final Runnable callback;

    public PurchaseQueryCallback(BillingManager manager, Runnable runnable, int callbackValue) {
        this.callValue = callbackValue;
        this.manager = manager;
        this.callback = runnable;
    }

    public final void onPurchasesQueried(BillingStatus billingResult, List purchases) {
        switch (this.callValue) {
            case 0:  // suscripciones
                BillingManager manager = this.manager;
                if (billingResult.responseCode == 0 ) {
                    String productId = "chatrobot_sub_monthly";
                    boolean isMember = false;

                    for (Purchase p : (List<Purchase>) purchases) {
                        // A purchaseState of 4 marks the purchase as not active; a missing state
                        // defaults to 1 and counts as active.
                        boolean active = (p.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1;
                        if (!active) continue;
                        // Only the first product id of each purchase is compared; a purchase with
                        // no products compares as an empty id and never matches.
                        if (p.c.optBoolean("suspended") || !productId.equals(p.a().isEmpty() ? "" : p.a().get(0))) continue;
                        // Membership is granted even when acknowledgement is still pending; the
                        // acknowledgement is sent as a side effect.
                        if (!p.c.optBoolean("acknowledged", true)) manager.acknowledge(p);
                        isMember = true;
                        break;
                    }

                    ((SharedPreferences) manager.prefs).edit().putBoolean("is_member", isMember).putLong("expiry_time_millis", 0L).apply();
                    // is_member is overwritten on every successful query, so it goes false when no
                    // matching active purchase remains.
                    if (callback != null) callback.run();

                } else {
                    Log.w("SubscriptionManager", "queryPurchasesAsync failed: " + billingResult.debugMessage);
                    // On failure the stored flags are left unchanged, but the callback still runs
                    // so callers always continue.
                    if (this.callback != null) this.callback.run();
                }
                break;
            default:  // in-app única
                long TIMER_7D = 604800000L;
                BillingManager compras = this.manager;
                if (billingResult.responseCode == 0 ) {
                    long now = System.currentTimeMillis();
                    String productId = "chatrobot_member_7d";
                    SharedPreferences prefs = (SharedPreferences)compras.prefs;
                    long newExpiry = prefs.getLong("onetime_expiry_time_millis", 0L);
                    Iterator compras2 = purchases.iterator();

                    while( compras2.hasNext() ){
                        Purchase p = (Purchase) compras2.next();
                        boolean available = p.c.optInt("purchaseState", 1) != 4;
                        if (!available) continue;
                        if (p.c.optBoolean("suspended")) continue;

                        boolean valid = productId.equals(p.a().isEmpty() ? "" : p.a().get(0));
                        if (valid) {
                            long monthNow;
                            // Each matching purchase extends to 7 days from now, not from the old
                            // expiry; Math.max keeps a later stored expiry. 604800000 ms is 7 × 24
                            // × 3600 × 1000.
                            monthNow = now + TIMER_7D;
                            newExpiry = Math.max(newExpiry, monthNow);
                            // The purchase is consumed after being counted, so the same purchase
                            // should not be credited again on a later query.
                            compras.consume(p);
                        }
                    }

                    prefs.edit().putLong("onetime_expiry_time_millis", newExpiry).apply();
                    if (this.callback != null) this.callback.run();

                } else {
                    Log.w("SubscriptionManager", "queryPurchasesAsync INAPP failed: " + billingResult.debugMessage);
                    if (this.callback != null) this.callback.run();
                }
                break;

        }

    }

}
