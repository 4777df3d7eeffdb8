package app.chat.ui;

import android.widget.TextView;

import app.billing.model.OfferEntry;
import app.billing.model.PriceInfo;
import app.billing.model.PricingPhase;
import app.billing.model.ProductResult;
import app.billing.pricing.OfferDetails;
import com.ixralix.chatrobot.R;
import com.ixralix.chatrobot.activity.SubscriptionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a fetched product on the subscription page and shows its price text
 * on the UI thread; mode 0 fills the monthly price, other modes the yearly one.
 */
public final class SubscriptionUpdateTask implements Runnable {
    
    /**
     * Mode 0 sets the monthly product and its price, and any other mode sets the yearly product
     * and its price.
     */
    public final int mode;

    public final SubscriptionActivity activity;
    public final ProductResult info;

    public SubscriptionUpdateTask(SubscriptionActivity activity, ProductResult info, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        SubscriptionActivity data;
        ProductResult info;
        switch (mode) {
            case 0: 
                data = this.activity;
                info = this.info;
                TextView priceView = null;
                if (info != null) {
                    // The product is stored even when no price can be shown, so a later purchase
                    // can still use it.
                    data.monthlyProduct = info;
                    try {
                        List < OfferEntry > subscriptionOffers = info.offers;
                        if (subscriptionOffers != null && !subscriptionOffers.isEmpty()) {
                            // Only the first offer and its first pricing phase are shown,
                            // formatted as price followed by " / " and the monthly label.
                            OfferEntry bestOffer = subscriptionOffers.get(0);
                            OfferDetails offerDetails = bestOffer.details;
                            if (offerDetails != null) {
                                ArrayList < PricingPhase > phases = offerDetails.phases;
                                if (phases != null && !phases.isEmpty()) {
                                    PricingPhase firstPhase = offerDetails.phases.get(0);
                                    String priceText = firstPhase.priceText;
                                    data.monthlyPriceText.setText(priceText + " / " + data.getString(R.string.monthly));
                                    break;
                                }
                            }
                            priceView = data.monthlyPriceText;
                        } else {
                            priceView = data.monthlyPriceText;
                        }
                        // If the offers or phases are missing, the text falls back to the loading
                        // label.
                        priceView.setText(data.getString(R.string.loading_product));
                        break;
                    } catch (Exception e) {}
                }
                priceView = data.monthlyPriceText;
                priceView.setText(data.getString(R.string.loading_product));
                break;

            default:
                data = this.activity;
                info = this.info;
                if (info != null) {
                    data.yearlyProduct = info;
                    try {
                        // The yearly price comes from getPriceInfo; a null result or an exception
                        // leaves the loading label showing.
                        PriceInfo priceInfo = info.getPriceInfo();
                        if (priceInfo != null) {
                            data.yearlyPriceText.setText(priceInfo.text);
                            break;
                        }
                        data.yearlyPriceText.setText(data.getString(R.string.loading_product));
                        break;
                    } catch (Exception e) {}
                }
                data.yearlyPriceText.setText(data.getString(R.string.loading_product));
                break;
        }
    }
}
