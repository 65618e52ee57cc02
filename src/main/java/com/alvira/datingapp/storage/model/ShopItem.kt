/*
 * Gson model of a shop entry whose items list nests further ShopItem entries; the giphy fields
 * have no SerializedName.
 */
package com.alvira.datingapp.storage.model

import com.alvira.datingapp.storage.model.enums.ShopItemType
import com.google.gson.annotations.SerializedName

class ShopItem {
    @SerializedName("id")
    var id = 0

    @SerializedName("img")
    var image: String = ""

    @SerializedName("price")
    var price: Int = 0

    @SerializedName("items")
    var items: List<ShopItem> = emptyList()

    @SerializedName("type")
    var type: ShopItemType? = null

    @SerializedName("freeItems")
    var free = 0

    @SerializedName("activatedMins")
    var activatedMins = 0

    var giphySlug = ""
    var giphyId = ""
    var giphySearch = ""

    /**
     * True only when activatedMins is positive: 30 gives true, while 0 or a negative value gives
     * false.
     */
    fun canActivate(): Boolean {
        return activatedMins > 0
    }
}
