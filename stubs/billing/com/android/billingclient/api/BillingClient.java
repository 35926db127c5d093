/*
 * Stand-in for the Play Billing Library, which no registry here serves: only the members the app
 * calls. It answers on the main looper; a billing flow ends unpaid (USER_CANCELED) unless a test
 * has called BillingClient.setPaidForTest(true).
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    /** What this device's account owns, kept across clients as the store keeps it. */
    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean paid = false;

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Only a test calls this: later billing flows end paid, or unpaid with nothing owned. */
    public static synchronized void setPaidForTest(boolean paidByTest) {
        paid = paidByTest;
        if (!paidByTest) {
            owned.clear();
        }
    }

    /**
     * The context is ignored here, whereas the real library needs it to reach the Play Store
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Setup always reports OK and onBillingServiceDisconnected is never called, while a real
     * client can fail to connect or lose its connection.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    /**
     * Every requested product comes back with details, unlike the real library, which returns only
     * products set up in the store.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final List<Purchase> purchases = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (purchase.productType.equals(params.productType)) {
                    purchases.add(purchase);
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), purchases);
            }
        });
    }

    /** The flow itself opens no screen; its outcome reaches the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final List<Purchase> bought;
        synchronized (BillingClient.class) {
            if (paid) {
                ProductDetails product = params.productDetailsParamsList.get(0).productDetails;
                Purchase purchase = new Purchase(product.productId, product.productType, "token-" + product.productId);
                owned.add(purchase);
                bought = Collections.singletonList(purchase);
            } else {
                bought = null;
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(new BillingResult(bought == null ? BillingResponseCode.USER_CANCELED : BillingResponseCode.OK), bought);
            }
        });
        // This is always OK, even when nothing is paid, whereas the real call can report an error
        // at once.
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    purchase.acknowledged = true;
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
            }
        });
    }
}
