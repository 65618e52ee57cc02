package com.alvira.datingapp.storage.model

import android.content.Context
import android.text.TextUtils
import com.hitperformance.whatsflirt.R
import com.alvira.datingapp.storage.model.enums.Ad
import java.util.ArrayList
import com.google.gson.annotations.SerializedName as c_2

class AdInfo {
    @c_2("isDoi")
    var isDoi: Boolean = false
        private set

    @c_2("hasEmail")
    var hasEmail: Boolean = false
        private set

    @c_2("iscoinbonusstatus")
    var type: Ad = Ad.UNKNOWN

    @c_2("registeredTime")
    val accAgeSec: Long = -1

    @c_2("bonusSecsLeft")
    var durationSecs: Int = 0

    @c_2("skus")
    var skus: ArrayList<String> = arrayListOf()

    @c_2("image")
    var image: String? = ""

    @c_2("title")
    var title: String? = ""

    @c_2("text1")
    var text1: String? = ""

    @c_2("text2")
    var text2: String? = ""

    @c_2("text3")
    var text3: String? = ""

    @c_2("bonusPercent")
    var bonusPercent: Int = 0

    @c_2("footballResult")
    var football: FootballMatch? = null

    fun getTitle(context: Context) = if (TextUtils.isEmpty(title) && type.title > 0) {
        title = context.getString(type.title).replace(context.getString(R.string.placeholder_bonus), "$bonusPercent%")
        title
    } else {
        title
    } ?: ""

    fun getText1(context: Context) = if (TextUtils.isEmpty(text1) && type.text1 > 0) {
        text1 = context.getString(type.text1).replace(context.getString(R.string.placeholder_bonus), "$bonusPercent%")
        text1
    } else {
        text1
    } ?: ""

    fun getText2(context: Context) = if (TextUtils.isEmpty(text2) && type.text2 > 0) {
        text2 = context.getString(type.text2).replace(context.getString(R.string.placeholder_bonus), "$bonusPercent%")
        text2
    } else {
        text2
    } ?: ""

    fun getText3(context: Context) = if (TextUtils.isEmpty(text3) && type.text3 > 0) {
        text3 = context.getString(type.text3).replace(context.getString(R.string.placeholder_bonus), "$bonusPercent%")
        text3
    } else {
        text3
    } ?: ""
}
