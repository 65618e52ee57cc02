// Stand-in for Google Play Billing (com.android.billingclient:billing 4.0, not rebuilt here): only the
// members the app calls. The stand-in store knows no product and sells nothing: queries answer
// "unpaid" (no details, no purchase) and a billing flow ends cancelled. Only a test's own call
// (BillingClient.addTestProduct / setTestPurchase) adds a product or makes a flow end in a purchase.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A product as the store describes it, read from the store's JSON (productId, type, price_amount_micros, price_currency_code). */
public class SkuDetails {
    private final JSONObject parsedJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.parsedJson = new JSONObject(jsonSkuDetails);
        if (getSku().isEmpty()) {
            throw new IllegalArgumentException("SKU cannot be empty.");
        }
    }

    public String getSku() {
        return parsedJson.optString("productId");
    }

    public String getType() {
        return parsedJson.optString("type");
    }

    public long getPriceAmountMicros() {
        return parsedJson.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return parsedJson.optString("price_currency_code");
    }
}
