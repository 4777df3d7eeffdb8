/*
 * Adapts a product-details response to a QueryCallback and passes on only the first product. A
 * response code of 0 with a non-empty list gives the listener that product and a null message. An
 * error code, a null list or an empty list each give null details with the result's debug message.
 * Both type values run identical steps, and a null listener turns the response into a no-op.
 */
package app.billing;

import java.util.List;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;

/** entrega el primer producto consultado al listener */
public final class ResultCallback implements ProductDetailsResponseListener {
    public final int type;
    public final QueryCallback listener;

    public ResultCallback(QueryCallback listener, int type) {
        this.type = type;
        this.listener = listener;
    }

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result) {
        switch (this.type) {
            case 0:
                // Each path returns right after its single listener call, so the listener fires at
                // most once per response.
                if (billingResult.getResponseCode() == 0) {
                    List<ProductDetails> productDetailsList = result.getProductDetailsList();
                    if (productDetailsList != null && !productDetailsList.isEmpty()) {
                        // Products after index 0 are dropped, so the caller sees one product per
                        // query.
                        if (this.listener != null) this.listener.onProductDetails(productDetailsList.get(0), null);
                        return;
                    }

                    if (this.listener != null) this.listener.onProductDetails(null, billingResult.getDebugMessage());
                    return;
                }

                if (this.listener != null) this.listener.onProductDetails(null, billingResult.getDebugMessage());
                return;

            default:
                if (billingResult.getResponseCode() == 0) {
                    List<ProductDetails> productDetailsList = result.getProductDetailsList();
                    if (productDetailsList != null && !productDetailsList.isEmpty()) {
                        if (this.listener != null) this.listener.onProductDetails(productDetailsList.get(0), null);
                        return;
                    }

                    if (this.listener != null) this.listener.onProductDetails(null, billingResult.getDebugMessage());
                    return;
                }

                if (this.listener != null) this.listener.onProductDetails(null, billingResult.getDebugMessage());
                return;

        }

    }
}
