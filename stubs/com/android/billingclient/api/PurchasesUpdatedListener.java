// Stand-in for Google Play Billing (com.android.billingclient:billing 4.0, not rebuilt here): only the
// members the app calls. The stand-in store knows no product and sells nothing: queries answer
// "unpaid" (no details, no purchase) and a billing flow ends cancelled. Only a test's own call
// (BillingClient.addTestProduct / setTestPurchase) adds a product or makes a flow end in a purchase.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
