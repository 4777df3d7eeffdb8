package com.android.billingclient.api;

/** Stand-in for Google Play Billing's ProductDetailsResponseListener (billing answers unpaid). */
public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
