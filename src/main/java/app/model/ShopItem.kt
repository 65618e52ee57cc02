/*
 * Gson-mapped shop entry with price, free-item quota, activation time and nested sub-items. `User`
 * uses its id and `freeItems` to look up per-user free counts.
 */
package app.model

import app.social.ItemType
import com.google.gson.annotations.SerializedName

class ShopItem {
    @SerializedName("id")
    var itemId: Int = 0

    @SerializedName("type")
    var type: ItemType? = null

    @SerializedName("price")
    var price: Int = 0

    @SerializedName("freeItems")
    var freeItems: Int = 0

    @SerializedName("activatedMins")
    var activatedMins: Int = 0

    @SerializedName("img")
    var imageUrl = ""

    /**
     * Sub-items are themselves `ShopItem`s, so entries can nest to any depth.
     */
    @SerializedName("items")
    var items: List<ShopItem> = emptyList()

    var name = ""
    var description = ""
    var badge = ""

    /**
     * Any positive minute count counts as activated; zero or negative does not.
     */
    val isActivated: Boolean
        get() = activatedMins > 0
}
