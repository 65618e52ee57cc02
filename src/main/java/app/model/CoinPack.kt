/*
 * Gson-mapped description of a purchasable coin pack: its store SKU, price and currency, coin and
 * bonus counts, and a `skuDetails` slot for the matching billing-library entry.
 */
package app.model

import com.android.billingclient.api.SkuDetails
import com.google.gson.annotations.SerializedName

class CoinPack {
    @SerializedName("id")
    var packId = 0

    @SerializedName("price")
    var price: Double = 0.0

    @SerializedName("numCoins")
    var coins = 0

    @SerializedName("defaultCoins")
    var bonusCoins = 0

    var skuDetails: SkuDetails? = null

    @SerializedName("sku")
    var sku = ""

    /**
     * The default is the string "0", not a number or an empty string.
     */
    @SerializedName("view_info")
    var viewInfo = "0"

    @SerializedName("currency")
    var currency = "EUR"

    @SerializedName("adjustToken")
    var adjustToken = ""

    var tag = ""
}
