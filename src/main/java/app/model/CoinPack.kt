package app.model

import com.android.billingclient.api.SkuDetails
import com.google.gson.annotations.SerializedName as c_2

class CoinPack {
    @c_2("id")
    var packId = 0

    @c_2("price")
    var price: Double = 0.0

    @c_2("numCoins")
    var coins = 0

    @c_2("defaultCoins")
    var bonusCoins = 0

    var skuDetails: SkuDetails? = null

    @c_2("sku")
    var sku = ""

    @c_2("view_info")
    var viewInfo = "0"

    @c_2("currency")
    var currency = "EUR"

    @c_2("adjustToken")
    var adjustToken = ""

    var tag = ""
}
