// Stand-in for Google Play Billing (com.android.billingclient:billing 4.0, not rebuilt here): only the
// members the app calls. The stand-in store knows no product and sells nothing: queries answer
// "unpaid" (no details, no purchase) and a billing flow ends cancelled. Only a test's own call
// (BillingClient.addTestProduct / setTestPurchase) adds a product or makes a flow end in a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    // The stand-in store, shared by every client: products and purchases only a test put there.
    private static final List<SkuDetails> products = new ArrayList<>();
    private static final List<Purchase> pendingPurchases = new ArrayList<>();
    private static final List<Purchase> ownedPurchases = new ArrayList<>();

    /** Test hook: the store offers this product. */
    public static synchronized void addTestProduct(SkuDetails details) {
        products.add(details);
    }

    /** Test hook: the next billing flow for this purchase's product ends with it bought. */
    public static synchronized void setTestPurchase(Purchase purchase) {
        pendingPurchases.add(purchase);
    }

    /** Test hook: forgets every test product and purchase. */
    public static synchronized void resetTestStore() {
        products.clear();
        pendingPurchases.clear();
        ownedPurchases.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing in this stub; in the real 4.0 library build() throws
         * IllegalArgumentException unless this was called, and this stub's build() has no such
         * check.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        // No Play Store service is bound: the client is ready at once and setup always reports OK,
        // where the real client can report BILLING_UNAVAILABLE or a lost connection.
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            mainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null));
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (SkuDetails details : products) {
                if (params.getSkusList().contains(details.getSku()) && params.getSkuType().equals(details.getType())) {
                    found.add(details);
                }
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        String sku = params.getSkuDetails().getSku();
        Purchase bought = null;
        boolean owned = false;
        synchronized (BillingClient.class) {
            for (Purchase purchase : ownedPurchases) {
                if (purchase.getSkus().contains(sku)) owned = true;
            }
            if (!owned) {
                for (Purchase purchase : pendingPurchases) {
                    if (purchase.getSkus().contains(sku)) {
                        bought = purchase;
                        break;
                    }
                }
                if (bought != null) {
                    pendingPurchases.remove(bought);
                    ownedPurchases.add(bought);
                }
            }
        }
        final BillingResult result;
        final List<Purchase> purchases;
        if (owned) {
            result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED);
            purchases = null;
        } else if (bought != null) {
            result = new BillingResult(BillingResponseCode.OK);
            purchases = new ArrayList<>();
            purchases.add(bought);
        } else {
            result = new BillingResult(BillingResponseCode.USER_CANCELED);
            purchases = null;
        }
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, purchases));
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * skuType is ignored here: every owned test purchase comes back whatever its type, while the
     * real client returns only purchases of the requested type.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        if (!ready) {
            mainHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), new ArrayList<>()));
            return;
        }
        List<Purchase> found;
        synchronized (BillingClient.class) {
            found = new ArrayList<>(ownedPurchases);
        }
        mainHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    /**
     * Unlike the real client, a matching purchase leaves the owned list even when the client is
     * not ready, though the result then says SERVICE_DISCONNECTED.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Purchase consumed = null;
        synchronized (BillingClient.class) {
            for (Purchase purchase : ownedPurchases) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) consumed = purchase;
            }
            if (consumed != null) ownedPurchases.remove(consumed);
        }
        final BillingResult result = new BillingResult(!ready ? BillingResponseCode.SERVICE_DISCONNECTED
                : consumed != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        mainHandler.post(() -> listener.onConsumeResponse(result, params.getPurchaseToken()));
    }
}
