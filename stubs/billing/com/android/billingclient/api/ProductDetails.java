/*
 * Stand-in for the Play Billing Library, which no registry here serves: only the members the app
 * calls. It answers on the main looper; a billing flow ends unpaid (USER_CANCELED) unless a test
 * has called BillingClient.setPaidForTest(true).
 */
package com.android.billingclient.api;

public class ProductDetails {
    final String productId, productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }
}
