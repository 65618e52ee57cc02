/*
 * Holds a store purchase and gets the order id from the receipt.
 */
package app.model

import org.json.JSONObject

class PurchaseInfo {
    var store = "google"
    var sku = ""
    var purchaseToken = ""
    var receipt = ""
    var packageName = ""
    var price: Double = 0.0
    var title = ""
    var description = ""
    var status = -1

    /**
     * Only for store "google" is `receipt` parsed. It must then hold a JSON object, so the default
     * "" makes `JSONObject` throw. A receipt without "orderId" gives null.
     */
    val orderId: String?
        get() = if (store == "google") {
            val json = JSONObject(receipt)

            if (json.has("orderId")) json.get("orderId").toString() else null
        } else {
            null
        }
}
