package app.model

import app.social.Gender
import app.social.RelationType
import com.alvira.datingapp.storage.model.FreeShopItem
import com.google.gson.annotations.SerializedName as c_2

class User {
    @c_2("timestamp")
    var timestamp = 0L

    @c_2("isOnline")
    var isOnline = false

    @c_2("isSupport")
    var isSupport: Boolean = false

    @c_2("booster")
    var isBooster: Boolean = false

    @c_2("coinsCount")
    var coinsCount: Int = 0

    @c_2("isregistration")
    var registration: Boolean = false

    @c_2("icebreaker")
    var icebreaker: Long = 0L

    @c_2("ghost")
    var ghost: Long = 0L

    @c_2("boosterEnd")
    var boosterEnd = 0L

    @c_2("isoptimzeddoiflow")
    var optimizedDoiFlow = 0

    @c_2("userId")
    var userId = ""

    @c_2("name")
    var name = ""

    @c_2("gender")
    var gender = Gender.MALE

    @c_2("birthday")
    var birthday: String? = "1993-05-14"

    @c_2("country")
    var country: String? = ""

    @c_2("city")
    var city = ""

    @c_2("distance")
    var distance = ""

    @c_2("images")
    var images = ArrayList<String>()

    @c_2("profile")
    var profile = ProfileDetails()

    @c_2("state")
    var state = RelationType.NONE

    @c_2("state_favorited")
    var favoriteState = RelationType.NONE

    @c_2("filter")
    var filter = SearchPreferences()

    @c_2("email")
    var email = ""

    @c_2("freeItems")
    var freeItems = ArrayList<FreeShopItem>()

    @c_2("hasPassword")
    var hasPassword: Boolean = true

    var bio = ""
    var timezone = ""


    fun consumeItem(shopItem: ShopItem): Boolean {
        var result = false
        if (shopItem.freeItems > 0) {
            run {
                freeItems.forEach { h ->
                    if (h.itemId == shopItem.itemId) {
                        result = h.count > 0
                        if (result) h.count--
                        return@run
                    }
                }
            }
        }
        return result
    }

    fun setItemCount(shopItem: ShopItem, count: Int) {
        if (shopItem.freeItems > 0) {
            val filteredFreeItems = freeItems.filter { it.itemId == shopItem.itemId }
            filteredFreeItems.getOrNull(0)?.apply {
                this.count = count
            }
        }
    }

    fun getItemCount(shopItem: ShopItem): Int {
        if (shopItem.freeItems > 0) {
            run {
                freeItems.forEach { h ->
                    if (h.itemId == shopItem.itemId) {
                        return h.count
                    }
                }
            }
        }
        return 0
    }
}
