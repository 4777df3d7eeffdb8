/*
 * Wraps the Play Billing client to sell a seven-day one-time membership and a monthly
 * subscription, and keeps the resulting entitlement in shared preferences so isPremium can answer
 * without a live connection. Purchase entry points first make sure a client exists and is
 * connected, handing pending work to a connection listener object when it is not. Once connected,
 * they either launch the billing flow for the given product details or query the details first
 * through a callback object. Completed purchases come back through onPurchasesUpdated, which
 * records the membership expiry and consumes it, acknowledges new subscriptions and re-queries
 * owned subscriptions. The three Object fields hold different types depending on the constructor
 * used: context, client and preferences for the billing path, or three parallel arrays for
 * collectStateChanges, and methods cast them to the type they expect.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;

import app.chat.ui.SubscriptionCallback;
import app.db.BillDao;
import app.billing2.BillingLogger;

/**
 * Process-wide billing facade that is also registered as the listener on the client it builds, so
 * results of flows launched on that client arrive in onPurchasesUpdated.
 */
public final class BillingManager implements PurchasesUpdatedListener {
    /**
     * Preference key for the membership expiry in epoch milliseconds; the default 0 means no
     * time-limited membership.
     */
    private static final String KEY_VALID_MS = "onetime_expiry_time_millis";
    /**
     * Preference key for a boolean member flag that isPremium accepts alongside the expiry, read
     * with default false.
     */
    private static final String KEY_MEMBER = "is_member";
    private static final String PREF_NAME = "subscription_pref";

    /**
     * Set lazily by getInstance; volatile so a thread reading it sees a fully constructed object.
     */
    public static volatile BillingManager instance;
    /**
     * Holds the application Context, the timestamps array of the size constructor, or whatever
     * Context the four-argument constructor receives.
     */
    public final Object appContext;
    /**
     * Null until initBillingClient builds a BillingClient; the size constructor puts a boolean[]
     * of last known states here, and the four-argument one a String.
     */
    public Object billingClient;
    /**
     * SharedPreferences holding the entitlement, or the int[] change buffer of the size
     * constructor.
     */
    public final Object prefs;
    /**
     * Shared flag: isPremium sets it when it starts a connection so it does not start another
     * while it stays set, and collectStateChanges works only while it is set and clears it
     * afterwards.
     */
    public boolean needsRefresh;

    /**
     * Builds the array-backed form used by collectStateChanges: three arrays of the same length
     * starting at zero and false, so every slot begins inactive.
     */
    public BillingManager(int size) {
        appContext = new long[size];
        billingClient = new boolean[size];
        prefs = new int[size];
    }

    /**
     * Synchronized so concurrent first calls create one instance; the application context is kept
     * rather than the passed one, so an Activity is not retained.
     */
    public static synchronized BillingManager getInstance(Context context) {
        if (instance == null) {
            instance = new BillingManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * When the client is missing or not ready this returns without doing anything, leaving the
     * purchase unacknowledged. A null token throws before any request is made; the response goes
     * to a PlatformVersionExtractor built with 1.
     */
    public void acknowledge(Purchase purchase) {
        BillingClient client = (BillingClient) billingClient;
        if (client != null && client.isReady()) {
            String purchaseToken = purchase.getPurchaseToken();
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
            ((BillingClient) billingClient).acknowledgePurchase(params, new PlatformVersionExtractor(1));
            return;
        }
    }

    /**
     * Consuming lets the same one-time product be bought again. Same readiness rule and null-token
     * check as acknowledge, with the response going to a PlatformVersionExtractor built with 0.
     */
    public void consume(Purchase purchase) {
        BillingClient client = (BillingClient) billingClient;
        if (client != null && client.isReady()) {
            String purchaseToken = purchase.getPurchaseToken();
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
            ((BillingClient) billingClient).consumeAsync(params, new PlatformVersionExtractor(0));
            return;
        }
    }

    /**
     * Requests details for the in-app product chatrobot_member_7d and routes the result to query
     * through a ResultCallback built with 1. The client is used without a readiness check, so
     * callers connect first, as purchase does.
     */
    public void queryMemberDetails(QueryCallback query) {
        ArrayList productList = new ArrayList<>();
        QueryProductDetailsParams.Product.Builder product = QueryProductDetailsParams.Product.newBuilder();
        product.setProductId("chatrobot_member_7d");
        product.setProductType("inapp");
        productList.add(product.build());
        QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
        params.setProductList(productList);
        QueryProductDetailsParams builtParams = params.build();
        ((BillingClient) billingClient).queryProductDetailsAsync(builtParams, new ResultCallback(query, 1));
    }

    /**
     * Subscription counterpart of queryMemberDetails for chatrobot_sub_monthly, using product type
     * subs and a ResultCallback built with 0.
     */
    public void querySubscriptionDetails(QueryCallback query) {
        ArrayList productList = new ArrayList<>();
        QueryProductDetailsParams.Product.Builder product = QueryProductDetailsParams.Product.newBuilder();
        product.setProductId("chatrobot_sub_monthly");
        product.setProductType("subs");
        productList.add(product.build());
        QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
        params.setProductList(productList);
        QueryProductDetailsParams builtParams = params.build();
        ((BillingClient) billingClient).queryProductDetailsAsync(builtParams, new ResultCallback(query, 0));
    }

    /**
     * Builds the client at most once per instance, since a non-null billingClient returns early.
     * Pending one-time purchases and auto reconnection are enabled, but no connection is started
     * here; callers check isReady and call startConnection themselves.
     */
    public void initBillingClient() {
        if (billingClient != null) {
            return;
        }
        Context context = (Context) appContext;
        // The Context constructor assigns appContext before calling this; a null context is
        // rejected before BillingClient.newBuilder sees it.
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        BillingClient.Builder builder = BillingClient.newBuilder(context);
        builder.setListener(this);
        builder.enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build());
        builder.enableAutoServiceReconnection();
        BillingClient client = builder.build();
        billingClient = client;
    }

    /**
     * Compares each slot's current activity with its last known state.
     * Returns per slot 1 (became active), 2 (became inactive) or 0 (unchanged),
     * or null if nothing was marked for refresh.
     */
    public int[] collectStateChanges() {
        // Locks the instance so comparing and updating the arrays happens as one step. Example:
        // timestamps {5, 0, 0} with states {false, true, false} give {1, 2, 0} and leave states
        // {true, false, false}; a second call returns null until needsRefresh is set again.
        synchronized (this) {
            if (needsRefresh) {
                long[] timestamps = (long[]) appContext;
                boolean[] states = (boolean[]) billingClient;
                int[] changes = (int[]) prefs;
                int[] out = null;
                int idx = 0;
                // Walks the timestamps array; states and changes must be at least as long, which
                // the size constructor ensures by giving all three the same length.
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
                // A copy is returned so callers cannot alter the buffer that the next call
                // overwrites.
                out = changes.clone();
                needsRefresh = false;
                return out;
            }
        }
        return null;
    }

    /**
     * Never waits for a connection: it starts one while needsRefresh is clear, then answers from
     * cached preferences. Premium means the member flag is true or the stored expiry lies ahead,
     * e.g. expiry now+1000 ms gives true, while the default 0 gives false.
     */
    public boolean isPremium() {
        initBillingClient();
        if (!((BillingClient) billingClient).isReady() && !needsRefresh) {
            needsRefresh = true;
            ((BillingClient) billingClient).startConnection(new ActivityHolder(this, 0));
        }
        SharedPreferences preferences = (SharedPreferences) prefs;
        return (preferences.getBoolean(KEY_MEMBER, false) ||
                System.currentTimeMillis() < preferences.getLong(KEY_VALID_MS, 0L));
    }

    /**
     * Launches a subscription purchase using the first subscription offer. With no offers no flow
     * starts and the callback gets 6, the library's ERROR response code, with "No offer".
     */
    public void launchOfferFlow(Activity activity, ProductDetails productDetails, SubscriptionCallback subscriptionCallback) {
        List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
        if (offers != null && !offers.isEmpty()) {
            String offerToken = offers.get(0).getOfferToken();
            BillingFlowParams.ProductDetailsParams.Builder detailsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
            detailsBuilder.setProductDetails(productDetails);
            // A one-time offer token may be set here, but the subscription offer token set below
            // replaces it, so the flow always uses the first subscription offer.
            if (productDetails.getOneTimePurchaseOfferDetails() != null) {
                String defaultToken = productDetails.getOneTimePurchaseOfferDetails().getOfferToken();
                if (defaultToken != null) {
                    detailsBuilder.setOfferToken(defaultToken);
                }
            }
            // An empty token on the first offer throws instead of launching.
            if (TextUtils.isEmpty(offerToken)) {
                throw new IllegalArgumentException("offerToken can not be empty");
            }
            detailsBuilder.setOfferToken(offerToken);
            BillingFlowParams.ProductDetailsParams productDetailsParams = detailsBuilder.build();
            ArrayList productInfoList = new ArrayList<>();
            productInfoList.add(productDetailsParams);
            BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder();
            flowBuilder.setProductDetailsParamsList(productInfoList);
            BillingFlowParams billingFlowParams = flowBuilder.build();
            // Launch the billing flow
            BillingResult receivedBillingResult = ((BillingClient) billingClient).launchBillingFlow(activity, billingFlowParams);
            // The callback receives the launch result only; the purchase outcome arrives later
            // through onPurchasesUpdated.
            if (subscriptionCallback != null) {
                subscriptionCallback.onResult(receivedBillingResult.getResponseCode(), receivedBillingResult.getDebugMessage());
            }
            return;
        }
        if (subscriptionCallback != null) {
            subscriptionCallback.onResult(6, "No offer");
        }
    }

    /**
     * Launches a one-time purchase, adding the one-time offer token when the details carry one and
     * setting no token otherwise; the callback receives the launch response code and debug
     * message.
     */
    public void launchBillingFlow(Activity activity, ProductDetails productDetails, SubscriptionCallback subscriptionCallback) {
        BillingFlowParams.ProductDetailsParams.Builder detailsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
        detailsBuilder.setProductDetails(productDetails);
        if (productDetails.getOneTimePurchaseOfferDetails() != null) {
            String offerToken = productDetails.getOneTimePurchaseOfferDetails().getOfferToken();
            if (offerToken != null) {
                detailsBuilder.setOfferToken(offerToken);
            }
        }
        BillingFlowParams.ProductDetailsParams productDetailsParams = detailsBuilder.build();
        ArrayList productInfoList = new ArrayList<>();
        productInfoList.add(productDetailsParams);
        BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder();
        flowBuilder.setProductDetailsParamsList(productInfoList);
        BillingFlowParams billingFlowParams = flowBuilder.build();
        // Launch the billing flow
        BillingResult billingResult = ((BillingClient) billingClient).launchBillingFlow(activity, billingFlowParams);
        if (subscriptionCallback != null) {
            subscriptionCallback.onResult(billingResult.getResponseCode(), billingResult.getDebugMessage());
        }
    }

    /**
     * Buys the seven-day membership. With no connection, a PendingPurchaseListener carrying the
     * activity, details and callback is passed to startConnection. When connected, given details
     * launch at once; with null details the product is queried first.
     */
    public void purchase(Activity activity, ProductDetails productDetails, SubscriptionCallback subscriptionCallback) {
        // Ensure the billing client is connected.
        initBillingClient();
        if (!((BillingClient) billingClient).isReady()) {
            // Reconnect first; the listener launches the flow once connected.
            BillingClient client = (BillingClient) billingClient;
            PendingPurchaseListener stateListener = new PendingPurchaseListener();
            stateListener.manager = this;
            stateListener.activity = activity;
            stateListener.productDetails = productDetails;
            stateListener.callback = subscriptionCallback;
            client.startConnection(stateListener);
            return;
        }

        // If the client is already connected, launch the flow immediately.
        if (productDetails != null) {
            launchBillingFlow(activity, productDetails, subscriptionCallback);
            return;
        }
        // GuardedAction built with 0 acts as the QueryCallback for queryMemberDetails. Readiness
        // is checked again before querying; if the client is no longer ready, startConnection gets
        // a BillDao built with this callback and 3.
        GuardedAction callback = new GuardedAction(this, 0, activity, subscriptionCallback);
        initBillingClient();
        if (!((BillingClient) billingClient).isReady()) {
            ((BillingClient) billingClient).startConnection(new BillDao(this, callback, 3));
        } else {
            queryMemberDetails(callback);
        }
    }

    /**
     * Subscription counterpart of purchase: connects through a PointsManager holding the
     * arguments, launches with launchOfferFlow when details are given, and otherwise queries
     * chatrobot_sub_monthly with a GuardedAction built with 1, connecting through a BillingLogger
     * if needed.
     */
    public void purchaseWhenReady(Activity activity, ProductDetails productDetails, SubscriptionCallback subscriptionCallback) {
        initBillingClient();
        if (!((BillingClient) billingClient).isReady()) {
            ((BillingClient) billingClient).startConnection(new PointsManager(this, activity, productDetails, subscriptionCallback));
            return;
        }
        if (productDetails != null) {
            launchOfferFlow(activity, productDetails, subscriptionCallback);
            return;
        }
        GuardedAction callback = new GuardedAction(this, 1, activity, subscriptionCallback);
        initBillingClient();
        if (!((BillingClient) billingClient).isReady()) {
            ((BillingClient) billingClient).startConnection(new BillingLogger(this, callback));
        } else {
            querySubscriptionDetails(callback);
        }
    }

    /**
     * Only response code 0 with a non-null list is processed; other codes, such as a cancelled
     * flow, leave stored state untouched. Purchases that are not PURCHASED or are suspended are
     * skipped, as are products other than the two known ids.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (purchase.isSuspended()) {
                        continue;
                    }
                    // Only the first product id is used; an empty product list gives an empty id,
                    // which matches neither product.
                    String sku = purchase.getProducts().isEmpty() ? "" : (String) purchase.getProducts().get(0);
                    if ("chatrobot_member_7d".equals(sku)) {
                        long currentTime = System.currentTimeMillis();
                        SharedPreferences preferences = (SharedPreferences) prefs;
                        // for one-time payment, the valid time is 7 days from the current time
                        long validUntilTime = Math.max(preferences.getLong(KEY_VALID_MS, 0L),
                                currentTime + 7L * 24 * 60 * 60 * 1000);
                        // Math.max keeps a longer remaining window: a stored expiry of now+10 days
                        // stays, while the default 0 becomes now+604,800,000 ms (7 days). The
                        // expiry is written before the asynchronous consume, so it is recorded
                        // whatever the consume response turns out to be.
                        preferences.edit().putLong(KEY_VALID_MS, validUntilTime).apply();
                        consume(purchase);
                        continue;
                    }
                    // A monthly subscription is acknowledged only while unacknowledged;
                    // acknowledged ones are left alone.
                    if ("chatrobot_sub_monthly".equals(sku) && !purchase.isAcknowledged()) {
                        acknowledge(purchase);
                    }
                }
            }
            // After the loop, owned subscriptions are queried again with no follow-up action.
            restoreSubscriptions(null);
        }
    }

    /**
     * When the client is ready, owned in-app purchases go to a PurchaseQueryCallback built with 1
     * together with action. Otherwise no connection is attempted and action runs at once, so a
     * caller's continuation still runs.
     */
    public void restoreInAppPurchases(Runnable action) {
        BillingClient client = (BillingClient) billingClient;
        if (client != null && client.isReady()) {
            BillingClient readyClient = (BillingClient) billingClient;
            PurchaseQueryCallback listener = new PurchaseQueryCallback(this, action, 1);
            readyClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), listener);
            return;
        }
        if (action != null) {
            action.run();
        }
    }

    /**
     * Same as restoreInAppPurchases for product type subs, with a PurchaseQueryCallback built with
     * 0.
     */
    public void restoreSubscriptions(Runnable action) {
        BillingClient client = (BillingClient) billingClient;
        if (client != null && client.isReady()) {
            BillingClient readyClient = (BillingClient) billingClient;
            PurchaseQueryCallback listener = new PurchaseQueryCallback(this, action, 0);
            readyClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("subs").build(), listener);
            return;
        }
        if (action != null) {
            action.run();
        }
    }

    /**
     * Unlike the two restore methods above, this connects when needed, handing action to a BillDao
     * built with 2. When ready it queries subscriptions first, passing action wrapped in a
     * TaskRunnable built with 1 as the continuation.
     */
    public void restorePurchases(Runnable action) {
        initBillingClient();
        if (!((BillingClient) billingClient).isReady()) {
            ((BillingClient) billingClient).startConnection(new BillDao(this, action, 2));
            return;
        }
        restoreSubscriptions(new TaskRunnable(this, action, 1));
    }

    /**
     * Constructor used by getInstance. appContext must be assigned before initBillingClient, which
     * casts it to Context; the preferences file is opened in private mode.
     */
    public BillingManager(Context context) {
        appContext = context.getApplicationContext();
        prefs = ((Context) appContext).getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        initBillingClient();
    }

    /**
     * Stores the four arguments in the fields as given and builds no BillingClient, so the fields
     * hold a Context, a String and a SupportSQLiteOpenHelper.Callback, and needsRefresh starts at
     * flag.
     */
    public BillingManager(Context context, String name, SupportSQLiteOpenHelper.Callback settings, boolean flag) {
        appContext = context;
        billingClient = name;
        prefs = settings;
        needsRefresh = flag;
    }
}
