/*
 * Sends a POST to /shop/purchaseCoins that copies the fields of a PurchaseInfo into form
 * parameters; CoinCountParser turns the reply into an Int. Keep it in step with
 * PurchaseCoinsErrorRequest, which sends the same keys.
 */
package app.api

import android.content.Context
import app.model.PurchaseInfo
import app.response.parsers.CoinCountParser

class PurchaseCoinsRequest(
    context: Context,
    purchase: PurchaseInfo
) : RequestExecutor<Int>(
    context = context,
    method = "POST",
    path = "/shop/purchaseCoins",
    parser = CoinCountParser()
) {
    init {
        addString("paymentType", purchase.store)
        addString("sku", purchase.purchaseToken)
        addString("transactionId", purchase.sku)
        addString("purchaseData", purchase.receipt)
        addString("purchaseSignature", purchase.packageName)
        // The price goes in as a double, while every other field except state goes in as a string.
        addDouble("purchasePrice", purchase.price)
        addString("purchaseCurrency", purchase.title)
        addInt("state", purchase.status)
    }
}
