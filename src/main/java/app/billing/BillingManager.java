package app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzbj;
import com.google.android.gms.internal.play_billing.zzbw;
import com.google.android.gms.internal.play_billing.zzjd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import C0.ParamsBuilder;
import D1.PendingPurchasesOptions;
import E.TimeoutCallback;
import E1.PurchaseTokenParams;
import X.Settings;
import X1.OfferParamsBuilder;
import r0.PendingPurchaseListener;
import y0.s_2;
import y0.z_2;

import app.chat.ui.SubscriptionCallback;

public final class BillingManager {
    private static final String KEY_VALID_MS = "onetime_expiry_time_millis";
    private static final String KEY_MEMBER = "is_member";
    private static final String PREF_NAME = "subscription_pref";

    public static volatile BillingManager instance;
    public final Object appContext;
    public Object billingClient;
    public final Object prefs;
    public boolean needsRefresh;

    public BillingManager(int size) {
        appContext = new long[size];
        billingClient = new boolean[size];
        prefs = new int[size];
    }

    public static synchronized BillingManager getInstance(Context context) {
        if (instance == null) {
            instance = new BillingManager(context.getApplicationContext());
        }
        return instance;
    }

    public void acknowledge(Purchase purchase) {
        y0.b_2 client = (y0.b_2) billingClient;
        if (client != null && client.c()) {
            JSONObject json = purchase.c;
            String purchaseToken = json.optString("token", json.optString("purchaseToken"));
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            PurchaseTokenParams params = new PurchaseTokenParams(3);
            params.purchaseToken = purchaseToken;
            ((y0.b_2) billingClient).a(params, new PurchaseResponseListener(1));
            return;
        }
    }

    public void consume(Purchase purchase) {
        y0.b_2 client = (y0.b_2) billingClient;
        if (client != null && client.c()) {
            JSONObject json = purchase.c;
            String purchaseToken = json.optString("token", json.optString("purchaseToken"));
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            PurchaseTokenParams params = new PurchaseTokenParams(4);
            params.purchaseToken = purchaseToken;
            ((y0.b_2) billingClient).b(params, new PurchaseResponseListener(0));
            return;
        }
    }

    public void queryMemberDetails(ProductDetailsCallback query) {
        ArrayList productList = new ArrayList<>();
        ParamsBuilder product = new ParamsBuilder(10);
        product.payload = "chatrobot_member_7d";
        product.options = "inapp";
        productList.add(product.buildProduct());
        y0.m_2 params = new y0.m_2();
        params.a(productList);
        if (params.a == null) {
            throw new IllegalArgumentException("Product list must be set to a non empty list.");
        }
        y0.m_2 builtParams = new y0.m_2(params);
        ((y0.b_2) billingClient).e(builtParams, new ResultCallback(query, 1));
    }

    public void querySubscriptionDetails(ProductDetailsCallback query) {
        ArrayList productList = new ArrayList<>();
        ParamsBuilder product = new ParamsBuilder(10);
        product.payload = "chatrobot_sub_monthly";
        product.options = "subs";
        productList.add(product.buildProduct());
        y0.m_2 params = new y0.m_2();
        params.a(productList);
        if (params.a == null) {
            throw new IllegalArgumentException("Product list must be set to a non empty list.");
        }
        y0.m_2 builtParams = new y0.m_2(params);
        ((y0.b_2) billingClient).e(builtParams, new ResultCallback(query, 0));
    }

    public void initBillingClient() {
        if (billingClient != null) {
            return;
        }
        Context context = (Context) appContext;
        y0.a_2 builder = new y0.a_2(context);
        builder.c = this;
        builder.a = new PendingPurchasesOptions();
        builder.d = true;
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        if (builder.c == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        if (builder.a == null) {
            throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
        }
        y0.b_2 client;
        if (builder.c != null) {
            PendingPurchasesOptions pendingOptions = builder.a;
            BillingManager listener = builder.c;
            client = builder.a() ? new z_2(pendingOptions, context, listener, builder)
                    : new y0.b_2(pendingOptions, context, listener, builder);
        } else {
            PendingPurchasesOptions pendingOptions = builder.a;
            client = builder.a() ? new z_2(pendingOptions, context, builder) : new y0.b_2(pendingOptions, context, builder);
        }
        billingClient = client;
    }

    /**
     * Compares each slot's current activity with its last known state.
     * Returns per slot 1 (became active), 2 (became inactive) or 0 (unchanged),
     * or null if nothing was marked for refresh.
     */
    public int[] collectStateChanges() {
        synchronized (this) {
            if (needsRefresh) {
                long[] timestamps = (long[]) appContext;
                boolean[] states = (boolean[]) billingClient;
                int[] changes = (int[]) prefs;
                int[] out = null;
                int idx = 0;
                for (long t : timestamps) {
                    boolean newState = (t > 0);
                    if (newState != states[idx]) {
                        changes[idx] = (newState ? 1 : 2);
                    } else {
                        changes[idx] = 0;
                    }
                    states[idx] = newState;
                    idx++;
                }
                out = changes.clone();
                needsRefresh = false;
                return out;
            }
        }
        return null;
    }

    public boolean isPremium() {
        initBillingClient();
        if (!((y0.b_2) billingClient).c() && !needsRefresh) {
            needsRefresh = true;
            ((y0.b_2) billingClient).f(new ActivityHolder(this, 0));
        }
        SharedPreferences preferences = (SharedPreferences) prefs;
        return (preferences.getBoolean(KEY_MEMBER, false) ||
                System.currentTimeMillis() < preferences.getLong(KEY_VALID_MS, 0L));
    }

    public void launchOfferFlow(Activity activity, y0.l_2 productDetails, SubscriptionCallback subscriptionCallback) {
        List offers = productDetails.h;
        if (offers != null && !offers.isEmpty()) {
            String offerToken = ((y0.k_2) offers.get(0)).a;
            OfferParamsBuilder detailsBuilder = new OfferParamsBuilder(0);
            detailsBuilder.productDetails = productDetails;
            if (productDetails.a() != null) {
                String defaultToken = productDetails.a().b;
                if (defaultToken != null) {
                    detailsBuilder.offerToken = defaultToken;
                }
            }
            if (TextUtils.isEmpty(offerToken)) {
                throw new IllegalArgumentException("offerToken can not be empty");
            }
            detailsBuilder.offerToken = offerToken;
            zzbj.zzc((y0.l_2) detailsBuilder.productDetails, "ProductDetails is required for constructing ProductDetailsParams.");
            y0.d productDetailsParams = new y0.d(detailsBuilder);
            ArrayList productInfoList = new ArrayList<>();
            productInfoList.add(productDetailsParams);
            ParamsBuilder flowBuilder = new ParamsBuilder(9);
            y0.e_2 updateParams = new y0.e_2();
            updateParams.a = true;
            flowBuilder.options = updateParams;
            flowBuilder.payload = new ArrayList<>(productInfoList);
            y0.f_2 billingFlowParams = flowBuilder.buildFlowParams();
            // Launch the billing flow
            y0.g_2 receivedBillingResult = ((y0.b_2) billingClient).d(activity, billingFlowParams);
            if (subscriptionCallback != null) {
                subscriptionCallback.onResult(receivedBillingResult.a, receivedBillingResult.c);
            }
            return;
        }
        if (subscriptionCallback != null) {
            subscriptionCallback.onResult(6, "No offer");
        }
    }

    public void launchBillingFlow(Activity activity, y0.l_2 productDetails, SubscriptionCallback subscriptionCallback) {
        OfferParamsBuilder detailsBuilder = new OfferParamsBuilder(0);
        detailsBuilder.productDetails = productDetails;
        if (productDetails.a() != null) {
            String offerToken = productDetails.a().b;
            if (offerToken != null) {
                detailsBuilder.offerToken = offerToken;
            }
        }
        zzbj.zzc((y0.l_2) detailsBuilder.productDetails, "ProductDetails is required for constructing ProductDetailsParams.");
        y0.d productDetailsParams = new y0.d(detailsBuilder);
        ArrayList productInfoList = new ArrayList<>();
        productInfoList.add(productDetailsParams);
        ParamsBuilder flowBuilder = new ParamsBuilder(9);
        y0.e_2 updateParams = new y0.e_2();
        updateParams.a = true;
        flowBuilder.options = updateParams;
        flowBuilder.payload = new ArrayList<>(productInfoList);
        y0.f_2 billingFlowParams = flowBuilder.buildFlowParams();
        // Launch the billing flow
        y0.g_2 billingResult = ((y0.b_2) billingClient).d(activity, billingFlowParams);
        if (subscriptionCallback != null) {
            subscriptionCallback.onResult(billingResult.a, billingResult.c);
        }
    }

    public void purchase(Activity activity, y0.l_2 productDetails, SubscriptionCallback subscriptionCallback) {
        // Ensure the billing client is connected.
        initBillingClient();
        if (!((y0.b_2) billingClient).c()) {
            // Reconnect first; the listener launches the flow once connected.
            y0.b_2 client = (y0.b_2) billingClient;
            PendingPurchaseListener stateListener = new PendingPurchaseListener();
            stateListener.manager = this;
            stateListener.activity = activity;
            stateListener.productDetails = productDetails;
            stateListener.callback = subscriptionCallback;
            client.f(stateListener);
            return;
        }

        // If the client is already connected, launch the flow immediately.
        if (productDetails != null) {
            launchBillingFlow(activity, productDetails, subscriptionCallback);
            return;
        }
        GuardedAction callback = new GuardedAction(this, 0, activity, subscriptionCallback);
        initBillingClient();
        if (!((y0.b_2) billingClient).c()) {
            ((y0.b_2) billingClient).f(new ParamsBuilder(this, callback, 3));
        } else {
            queryMemberDetails(callback);
        }
    }

    public void purchaseWhenReady(Activity activity, y0.l_2 productDetails, SubscriptionCallback subscriptionCallback) {
        initBillingClient();
        if (!((y0.b_2) billingClient).c()) {
            ((y0.b_2) billingClient).f(new PointsManager(this, activity, productDetails, subscriptionCallback));
            return;
        }
        if (productDetails != null) {
            launchOfferFlow(activity, productDetails, subscriptionCallback);
            return;
        }
        GuardedAction callback = new GuardedAction(this, 1, activity, subscriptionCallback);
        initBillingClient();
        if (!((y0.b_2) billingClient).c()) {
            ((y0.b_2) billingClient).f(new OfferParamsBuilder(this, callback));
        } else {
            querySubscriptionDetails(callback);
        }
    }

    public void onPurchasesUpdated(y0.g_2 billingResult, List<Purchase> purchases) {
        if (billingResult.a == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.c.optInt("purchaseState", 1) != 4) {
                    JSONObject json = purchase.c;
                    if (json.optBoolean("suspended")) {
                        continue;
                    }
                    String sku = purchase.a().isEmpty() ? "" : (String) purchase.a().get(0);
                    if ("chatrobot_member_7d".equals(sku)) {
                        long currentTime = System.currentTimeMillis();
                        SharedPreferences preferences = (SharedPreferences) prefs;
                        // for one-time payment, the valid time is 7 days from the current time
                        long validUntilTime = Math.max(preferences.getLong(KEY_VALID_MS, 0L),
                                currentTime + 7L * 24 * 60 * 60 * 1000);
                        preferences.edit().putLong(KEY_VALID_MS, validUntilTime).apply();
                        consume(purchase);
                        continue;
                    }
                    if ("chatrobot_sub_monthly".equals(sku) && !json.optBoolean("acknowledged", true)) {
                        acknowledge(purchase);
                    }
                }
            }
            restoreSubscriptions(null);
        }
    }

    public void restoreInAppPurchases(Runnable action) {
        y0.b_2 client = (y0.b_2) billingClient;
        if (client != null && client.c()) {
            y0.b_2 readyClient = (y0.b_2) billingClient;
            PurchaseQueryCallback listener = new PurchaseQueryCallback(this, action, 1);
            // Query asynchronously with a 30 s timeout; report an error result if it cannot be scheduled.
            if (y0.b_2.h(new s_2(readyClient, listener, "inapp"), 30000L, new TimeoutCallback(readyClient, listener, 12),
                    readyClient.n(), readyClient.g()) == null) {
                y0.g_2 errorResult = readyClient.q();
                readyClient.C(9, zzjd.MISSING_RESULT_FROM_EXECUTE_ASYNC, errorResult);
                listener.a(errorResult, zzbw.zzk());
            }
            return;
        }
        if (action != null) {
            action.run();
        }
    }

    public void restoreSubscriptions(Runnable action) {
        y0.b_2 client = (y0.b_2) billingClient;
        if (client != null && client.c()) {
            y0.b_2 readyClient = (y0.b_2) billingClient;
            PurchaseQueryCallback listener = new PurchaseQueryCallback(this, action, 0);
            // Query asynchronously with a 30 s timeout; report an error result if it cannot be scheduled.
            if (y0.b_2.h(new s_2(readyClient, listener, "subs"), 30000L, new TimeoutCallback(readyClient, listener, 12),
                    readyClient.n(), readyClient.g()) == null) {
                y0.g_2 errorResult = readyClient.q();
                readyClient.C(9, zzjd.MISSING_RESULT_FROM_EXECUTE_ASYNC, errorResult);
                listener.a(errorResult, zzbw.zzk());
            }
            return;
        }
        if (action != null) {
            action.run();
        }
    }

    public void restorePurchases(Runnable action) {
        initBillingClient();
        if (!((y0.b_2) billingClient).c()) {
            ((y0.b_2) billingClient).f(new ParamsBuilder(this, action, 2));
            return;
        }
        restoreSubscriptions(new TaskRunnable(this, action, 1));
    }

    public BillingManager(Context context) {
        appContext = context.getApplicationContext();
        prefs = ((Context) appContext).getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        initBillingClient();
    }

    public BillingManager(Context context, String name, Settings settings, boolean flag) {
        appContext = context;
        billingClient = name;
        prefs = settings;
        needsRefresh = flag;
    }
}
