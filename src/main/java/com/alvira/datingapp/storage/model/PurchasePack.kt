/*
 * Gson model of a coin pack offered for sale, keyed by sku and id, with a price, a currency that
 * defaults to EUR and a viewInfo that defaults to the text 0.
 */
package com.alvira.datingapp.storage.model

import com.android.billingclient.api.SkuDetails
import com.google.gson.annotations.SerializedName

class PurchasePack {
    @SerializedName("numCoins")
    var coins: Int = 0

    @SerializedName("defaultCoins")
    var defaultCoins: Int = 0

    @SerializedName("price")
    var price: Double = 0.0

    @SerializedName("sku")
    var sku: String = ""

    @SerializedName("id")
    var id: Int = 0

    @SerializedName("view_info")
    var viewInfo: String = "0"

    @SerializedName("currency")
    var currency: String = "EUR"

    @SerializedName("adjustToken")
    var adjustToken: String = ""

    //this field is not from backend
    var details: SkuDetails? = null
    /**
     * Like details, title has no SerializedName, so Gson maps it under its own field name; it
     * starts empty.
     */
    var title: String = ""
}
