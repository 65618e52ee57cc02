/*
 * Holds a user profile as Gson maps it from the server's JSON keys, together with the user's free
 * allowances per shop item. The free-item methods each look up the first FreeShopItem whose
 * shopItemId equals the given ShopItem's id. They do nothing unless that ShopItem's free value is
 * above zero. A missing entry reads as zero and is never created here.
 */
package com.alvira.datingapp.storage.model

import android.text.TextUtils

import com.alvira.datingapp.storage.model.enums.Gender
import com.alvira.datingapp.storage.model.enums.RelationState

import com.google.gson.annotations.SerializedName

class User {
    @SerializedName("userId")
    var id: String = ""
    @SerializedName("isOnline")
    var isOnline: Boolean = false
    @SerializedName("name")
    var username: String = ""
    @SerializedName("gender")
    var gender: Gender = Gender.MALE
    @SerializedName("birthday")
    var birthday: String? = "1993-05-14"
    @SerializedName("country")
    var country: String? = ""
    @SerializedName("city")
    var city: String = ""
    @SerializedName("distance")
    var distance: String = ""
    @SerializedName("images")
    var images: ArrayList<String> = ArrayList()
    @SerializedName("profile")
    var profile: Profile = Profile()
    @SerializedName("state")
    var relation: RelationState = RelationState.NONE
    @SerializedName("state_favorited")
    var favorite: RelationState = RelationState.NONE
    @SerializedName("filter")
    var filter: Filter = Filter()
    @SerializedName("email")
    var email: String = ""
    @SerializedName("coinsCount")
    var coinsCount: Int = 0
    @SerializedName("freeItems")
    var freeItems: ArrayList<FreeShopItem> = ArrayList()
    @SerializedName("booster")
    var booster: Boolean = false
    @SerializedName("boosterEnd")
    var boosterEnd: Long = 0
    @SerializedName("isregistration")
    var isRegistration: Boolean = false
    @SerializedName("icebreaker")
    var icebreaker: Long = 0
    @SerializedName("ghost")
    var ghost: Long = 0
    @SerializedName("isSupport")
    var support: Boolean = false
    @SerializedName("timestamp")
    var timestamp: Long = 0
    @SerializedName("isoptimzeddoiflow")
    var doiBonusCoins: Int = 0
    /**
     * Defaults to true, so a response without this key counts as having a password.
     */
    @SerializedName("hasPassword")
    var hasPassword: Boolean = true
    @SerializedName("backend")
    var backend: Int = 0

    /**
     * newPassword and password carry no SerializedName, so Gson maps them under their own field
     * names.
     */
    var newPassword: String = ""

    var password: String = ""

    /**
     * Spends one free use: with freeCount 1 it returns true and leaves 0, and the next call
     * returns false; nothing is decremented when the count is zero or below or no entry matches.
     */
    fun consumeFreeItem(shopItem: ShopItem): Boolean {
        val res: Boolean
        if (shopItem.free > 0) {
            val f = freeItems.firstOrNull { it.shopItemId == shopItem.id }
            // A missing entry leaves f null, and the elvis turns that into false.
            res = f?.freeCount?.let { it > 0 } ?: false
            if (res) f?.let { it.freeCount-- }
        } else {
            res = false
        }

        return res
    }

    fun getFreeCount(shopItem: ShopItem): Int {
        var res = 0
        if (shopItem.free > 0) {
            val f = freeItems.firstOrNull { it.shopItemId == shopItem.id }
            res = f?.freeCount ?: 0
        }

        return res
    }

    /**
     * A user counts as valid only once id is non-empty; id defaults to empty, so a freshly built
     * User is not valid.
     */
    fun isValidUser(): Boolean {
        return !TextUtils.isEmpty(id)
    }

    /**
     * Overwrites the count of the first matching entry, for example to 3, with no check on the
     * sign of count.
     */
    fun setFreeItemCount(shopItem: ShopItem, count: Int) {
        if (shopItem.free > 0) {
            val f = freeItems.filter { it.shopItemId == shopItem.id }
            f.firstOrNull()?.let { it.freeCount = count }
        }
    }
}
