/*
 * Gson-mapped user profile with relation states, search filter and a per-user list of free shop
 * items. The three item methods find a `FreeShopItem` by matching its `itemId` to a `ShopItem`'s
 * `itemId`. They act only when that shop item has a positive `freeItems` quota. They read or
 * change the first match in place.
 */
package app.model

import app.social.Gender
import app.social.RelationType
import com.alvira.datingapp.storage.model.FreeShopItem
import com.google.gson.annotations.SerializedName

class User {
    @SerializedName("timestamp")
    var timestamp = 0L

    @SerializedName("isOnline")
    var isOnline = false

    @SerializedName("isSupport")
    var isSupport: Boolean = false

    @SerializedName("booster")
    var isBooster: Boolean = false

    @SerializedName("coinsCount")
    var coinsCount: Int = 0

    @SerializedName("isregistration")
    var registration: Boolean = false

    @SerializedName("icebreaker")
    var icebreaker: Long = 0L

    @SerializedName("ghost")
    var ghost: Long = 0L

    @SerializedName("boosterEnd")
    var boosterEnd = 0L

    @SerializedName("isoptimzeddoiflow")
    var optimizedDoiFlow = 0

    @SerializedName("userId")
    var userId = ""

    @SerializedName("name")
    var name = ""

    @SerializedName("gender")
    var gender = Gender.MALE

    /**
     * Fixed fallback used when the JSON has no birthday; the type still allows null.
     */
    @SerializedName("birthday")
    var birthday: String? = "1993-05-14"

    @SerializedName("country")
    var country: String? = ""

    @SerializedName("city")
    var city = ""

    @SerializedName("distance")
    var distance = ""

    @SerializedName("images")
    var images = ArrayList<String>()

    @SerializedName("profile")
    var profile = ProfileDetails()

    @SerializedName("state")
    var state = RelationType.NONE

    @SerializedName("state_favorited")
    var favoriteState = RelationType.NONE

    @SerializedName("filter")
    var filter = SearchPreferences()

    @SerializedName("email")
    var email = ""

    @SerializedName("freeItems")
    var freeItems = ArrayList<FreeShopItem>()

    @SerializedName("hasPassword")
    var hasPassword: Boolean = true

    var bio = ""
    var timezone = ""


    /**
     * Returns true and decrements the count when the first matching entry has stock. A count of 2
     * becomes 1 and returns true; a count of 0 stays 0 and returns false. With no match, or a zero
     * quota, it returns false.
     */
    fun consumeItem(shopItem: ShopItem): Boolean {
        var result = false
        if (shopItem.freeItems > 0) {
            run {
                // `return@run` leaves the loop at the first match, so later duplicates are never
                // touched.
                freeItems.forEach { freeItem ->
                    if (freeItem.itemId == shopItem.itemId) {
                        result = freeItem.count > 0
                        if (result) freeItem.count--
                        return@run
                    }
                }
            }
        }
        return result
    }

    /**
     * Only the first matching entry is changed. If none exists, nothing is added and the count is
     * lost.
     */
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
                freeItems.forEach { freeItem ->
                    if (freeItem.itemId == shopItem.itemId) {
                        // This plain `return` inside the lambda leaves `getItemCount` itself,
                        // giving the first match's count.
                        return freeItem.count
                    }
                }
            }
        }
        return 0
    }
}
