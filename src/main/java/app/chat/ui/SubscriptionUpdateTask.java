/*
 * Applies fetched product details on the UI thread. The monthly branch keeps the product on the
 * activity and shows the first pricing phase of the first subscription offer with a per-month
 * suffix. The yearly branch keeps the product and shows the one-time purchase price. If no price
 * can be read, or reading throws, the price text shows the loading label. A null info also leaves
 * the stored product unchanged.
 */
package app.chat.ui;

import android.widget.TextView;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.OneTimePurchaseOfferDetails;
import com.android.billingclient.api.ProductDetails.PricingPhase;
import com.android.billingclient.api.ProductDetails.PricingPhases;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;
import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.SubscriptionActivity;

import java.util.List;

/**
 * Stores a fetched product on the subscription page and shows its price text
 * on the UI thread; mode 0 fills the monthly price, other modes the yearly one.
 */
public final class SubscriptionUpdateTask implements Runnable {
    
    public final int mode;

    public final SubscriptionActivity activity;
    public final ProductDetails info;

    public SubscriptionUpdateTask(SubscriptionActivity activity, ProductDetails info, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        SubscriptionActivity activity;
        ProductDetails info;
        switch (mode) {
            case 0: 
                activity = this.activity;
                info = this.info;
                TextView priceView = null;
                if (info != null) {
                    // The product is stored before parsing, so it is kept even when no price can
                    // be shown.
                    activity.monthlyProduct = info;
                    try {
                        List < SubscriptionOfferDetails > subscriptionOffers = info.getSubscriptionOfferDetails();
                        if (subscriptionOffers != null && !subscriptionOffers.isEmpty()) {
                            // Only the first offer and its first pricing phase are read; any later
                            // offers or phases are ignored.
                            SubscriptionOfferDetails firstOffer = subscriptionOffers.get(0);
                            PricingPhases pricingPhases = firstOffer.getPricingPhases();
                            if (pricingPhases != null) {
                                List < PricingPhase > phases = pricingPhases.getPricingPhaseList();
                                if (phases != null && !phases.isEmpty()) {
                                    PricingPhase firstPhase = pricingPhases.getPricingPhaseList().get(0);
                                    String priceText = firstPhase.getFormattedPrice();
                                    // A formatted price P becomes the text "P / " followed by the
                                    // monthly string.
                                    activity.monthlyPriceText.setText(priceText + " / " + activity.getString(R.string.monthly));
                                    // This break leaves the switch, skipping the loading label
                                    // below.
                                    break;
                                }
                            }
                            // An offer whose phase list is missing or empty, and an empty or
                            // missing offer list, both end with the loading label.
                            priceView = activity.monthlyPriceText;
                        } else {
                            priceView = activity.monthlyPriceText;
                        }
                        priceView.setText(activity.getString(R.string.loading_product));
                        break;
                    } catch (Exception e) {}
                }
                priceView = activity.monthlyPriceText;
                priceView.setText(activity.getString(R.string.loading_product));
                break;

            default:
                activity = this.activity;
                info = this.info;
                if (info != null) {
                    // As in the monthly branch, the product is stored before its price is read.
                    activity.yearlyProduct = info;
                    try {
                        // The yearly price comes from getOneTimePurchaseOfferDetails; a null result or
                        // an exception leaves the loading label showing.
                        OneTimePurchaseOfferDetails priceInfo = info.getOneTimePurchaseOfferDetails();
                        if (priceInfo != null) {
                            activity.yearlyPriceText.setText(priceInfo.getFormattedPrice());
                            break;
                        }
                        activity.yearlyPriceText.setText(activity.getString(R.string.loading_product));
                        break;
                    } catch (Exception e) {}
                }
                // Reached when info is null or reading the offer details threw.
                activity.yearlyPriceText.setText(activity.getString(R.string.loading_product));
                break;
        }
    }
}
