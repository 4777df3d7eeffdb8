package com.android.billingclient.api;

/** Stand-in for Google Play Billing's PendingPurchasesParams (billing answers unpaid). */
public final class PendingPurchasesParams {
    PendingPurchasesParams() {}

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        Builder() {}

        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
