package app.model

import app.social.ItemType
import com.google.gson.annotations.SerializedName as c_2

class ShopItem {
    @c_2("id")
    var itemId: Int = 0

    @c_2("type")
    var type: ItemType? = null

    @c_2("price")
    var price: Int = 0

    @c_2("freeItems")
    var freeItems: Int = 0

    @c_2("activatedMins")
    var activatedMins: Int = 0

    @c_2("img")
    var imageUrl = ""

    @c_2("items")
    var items: List<ShopItem> = emptyList()

    var name = ""
    var description = ""
    var badge = ""

    val isActivated: Boolean
        get() = activatedMins > 0
}
