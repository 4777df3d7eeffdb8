package app.billing;

import com.android.billingclient.api.ProductDetails;

/** Receives the first product of a details query, or null with the billing message. */
public interface QueryCallback {
    void onProductDetails(ProductDetails productDetails, String message);
}
