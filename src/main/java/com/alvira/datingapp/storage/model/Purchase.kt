/*
 * Record of one purchase that can turn itself into a JSON tracking string. For the google payment
 * method, the order id is read out of the raw data JSON on each access and added to that output.
 */
package com.alvira.datingapp.storage.model

import android.text.TextUtils
import org.json.JSONObject

class Purchase {
    var paymentMethod: String = "google"
    var transactionId: String = ""
    var sku: String = ""
    var data: String = ""
    var signature: String = ""
    var price: Double = 0.0
    var currency: String = ""
    var adjustToken: String = ""
    var amountEur: Double = 0.0
    var state = -1

    /**
     * Parses data on every read, so for google purchases data must be JSON object text or the
     * JSONObject constructor throws JSONException; a missing orderId key gives null.
     */
    val orderId: String?
        get() {
            if (paymentMethod == "google") {
                val dataVerifying = JSONObject(data)
                if (dataVerifying.has("orderId")) {
                    return dataVerifying.get("orderId").toString()
                }
            }
            return null
        }

    /**
     * The output holds id only when an order id exists, time as current epoch milliseconds, and
     * userId unless it is null or empty, followed by type, transactionId, sku, data, price and
     * currency; signature, adjustToken, amountEur and state are left out.
     */
    fun trackingJson(userId: String?): String {
        val trackingJson = JSONObject()
        if (paymentMethod == "google") {
            val orderId = orderId
            if (orderId != null) {
                trackingJson.put("id", orderId)
            }
        }
        trackingJson.put("time", System.currentTimeMillis())
        if (!TextUtils.isEmpty(userId)) {
            trackingJson.put("userId", userId)
        }
        trackingJson.put("type", paymentMethod)
        trackingJson.put("transactionId", transactionId)
        trackingJson.put("sku", sku)
        trackingJson.put("data", data)
        trackingJson.put("price", price)
        trackingJson.put("currency", currency)

        return trackingJson.toString()
    }
}
