/*
 * Stand-in for the Play Billing Library, which no registry here serves: only the members the app
 * calls. It answers on the main looper; a billing flow ends unpaid (USER_CANCELED) unless a test
 * has called BillingClient.setPaidForTest(true).
 */
package com.android.billingclient.api;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    final String productId, productType;
    private final String purchaseToken;
    boolean acknowledged = false;

    Purchase(String productId, String productType, String purchaseToken) {
        this.productId = productId;
        this.productType = productType;
        this.purchaseToken = purchaseToken;
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
