package app.billing;

import java.util.List;

import playbilling.BillingStatus;
import playbilling.ProductInfo;
import query.ProductQueryResult;

/** entrega el primer producto consultado al listener */
public final class ResultCallback {
    public final int type;
    public final ProductDetailsListener listener;

    public ResultCallback(ProductDetailsListener listener, int ctype) {
        this.type = ctype;
        this.listener = listener;
    }

    /**
     * Both branches behave the same: only the first product in the list is delivered; an empty
     * list, null list or non-zero code delivers null with the debug message.
     */
    public final void onResult(BillingStatus billingResult, ProductQueryResult v1Result) {
        switch (this.type) {
            case 0:
                if (billingResult.responseCode == 0) {
                    List offerDetails = (List) v1Result.productDetailsList;
                    if (offerDetails != null && !offerDetails.isEmpty()) {
                        if (this.listener != null) this.listener.onProductDetails((ProductInfo) offerDetails.get(0), null);
                        return;
                    }

                    if (this.listener != null) this.listener.onProductDetails(null, billingResult.debugMessage);
                    return;
                }

                if (this.listener != null) this.listener.onProductDetails(null, billingResult.debugMessage);
                return;

            default:
                if (billingResult.responseCode == 0) {
                    List offerDetails = (List) v1Result.productDetailsList;
                    if (offerDetails != null && !offerDetails.isEmpty()) {
                        if (this.listener != null) this.listener.onProductDetails((ProductInfo) offerDetails.get(0), null);
                        return;
                    }

                    if (this.listener != null) this.listener.onProductDetails(null, billingResult.debugMessage);
                    return;
                }

                if (this.listener != null) this.listener.onProductDetails(null, billingResult.debugMessage);
                return;

        }

    }
}
