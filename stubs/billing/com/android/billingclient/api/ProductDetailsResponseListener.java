/*
 * Stand-in for the Play Billing Library, which no registry here serves: only the members the app
 * calls. It answers on the main looper; a billing flow ends unpaid (USER_CANCELED) unless a test
 * has called BillingClient.setPaidForTest(true).
 */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list);
}
