package com.alvira.datingapp.storage.model

import android.text.TextUtils

import com.alvira.datingapp.storage.model.enums.Gender
import com.alvira.datingapp.storage.model.enums.RelationState

import com.google.gson.annotations.SerializedName as JsonKey

class User {
    @JsonKey("userId")
    var id: String = ""
    @JsonKey("isOnline")
    var isOnline: Boolean = false
    @JsonKey("name")
    var username: String = ""
    @JsonKey("gender")
    var gender: Gender = Gender.MALE
    @JsonKey("birthday")
    var birthday: String? = "1993-05-14"
    @JsonKey("country")
    var country: String? = ""
    @JsonKey("city")
    var city: String = ""
    @JsonKey("distance")
    var distance: String = ""
    @JsonKey("images")
    var images: ArrayList<String> = ArrayList()
    @JsonKey("profile")
    var profile: Profile = Profile()
    @JsonKey("state")
    var relation: RelationState = RelationState.NONE
    @JsonKey("state_favorited")
    var favorite: RelationState = RelationState.NONE
    @JsonKey("filter")
    var filter: Filter = Filter()
    @JsonKey("email")
    var email: String = ""
    @JsonKey("coinsCount")
    var coinsCount: Int = 0
    @JsonKey("freeItems")
    var freeItems: ArrayList<FreeShopItem> = ArrayList()
    @JsonKey("booster")
    var booster: Boolean = false
    @JsonKey("boosterEnd")
    var boosterEnd: Long = 0
    @JsonKey("isregistration")
    var isRegistration: Boolean = false
    @JsonKey("icebreaker")
    var icebreaker: Long = 0
    @JsonKey("ghost")
    var ghost: Long = 0
    @JsonKey("isSupport")
    var support: Boolean = false
    @JsonKey("timestamp")
    var timestamp: Long = 0
    @JsonKey("isoptimzeddoiflow")
    var doiBonusCoins: Int = 0
    @JsonKey("hasPassword")
    var hasPassword: Boolean = true
    @JsonKey("backend")
    var backend: Int = 0

    var newPassword: String = ""

    var password: String = ""

    fun consumeFreeItem(shopItem: ShopItem): Boolean {
        val res: Boolean
        if (shopItem.free > 0) {
            val f = freeItems.firstOrNull { it.shopItemId == shopItem.id }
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

    fun isValidUser(): Boolean {
        return !TextUtils.isEmpty(id)
    }

    fun setFreeItemCount(shopItem: ShopItem, count: Int) {
        if (shopItem.free > 0) {
            val f = freeItems.filter { it.shopItemId == shopItem.id }
            f.firstOrNull()?.let { it.freeCount = count }
        }
    }
}
