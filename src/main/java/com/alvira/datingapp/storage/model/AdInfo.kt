/*
 * Holds an ad or bonus description read by Gson, whose display texts either come from the JSON or
 * are filled in lazily from string resources picked by the Ad type. Each text getter resolves a
 * missing text once, replaces the bonus placeholder with the percentage, and stores the result
 * back into its field. Later calls then return the stored text, and a getter returns "" when
 * nothing is available.
 */
package com.alvira.datingapp.storage.model

import android.content.Context
import android.text.TextUtils
import com.hitperformance.whatsflirt.R
import com.alvira.datingapp.storage.model.enums.Ad
import java.util.ArrayList
import com.google.gson.annotations.SerializedName

class AdInfo {
    @SerializedName("isDoi")
    var isDoi: Boolean = false
        /**
         * The setter is private, so outside code cannot change this flag; Gson writes it by
         * reflection.
         */
        private set

    @SerializedName("hasEmail")
    var hasEmail: Boolean = false
        private set

    @SerializedName("iscoinbonusstatus")
    var type: Ad = Ad.UNKNOWN

    @SerializedName("registeredTime")
    val accAgeSec: Long = -1

    @SerializedName("bonusSecsLeft")
    var durationSecs: Int = 0

    @SerializedName("skus")
    var skus: ArrayList<String> = arrayListOf()

    @SerializedName("image")
    var image: String? = ""

    @SerializedName("title")
    var title: String? = ""

    @SerializedName("text1")
    var text1: String? = ""

    @SerializedName("text2")
    var text2: String? = ""

    @SerializedName("text3")
    var text3: String? = ""

    @SerializedName("bonusPercent")
    var bonusPercent: Int = 0

    @SerializedName("footballResult")
    var football: FootballMatch? = null

    /**
     * The title is resolved only when the stored title is null or empty and the type has a
     * positive resource id. For example, bonusPercent 20 turns the placeholder into "20%". The
     * result is written to title, so a later change of bonusPercent or type does not alter it.
     */
    fun getTitle(context: Context) = if (TextUtils.isEmpty(title) && type.title > 0) {
        title = context.getString(type.title).replace(context.getString(R.string.placeholder_bonus), "$bonusPercent%")
        title
    } else {
        title
    } ?: ""

    /**
     * Follows the same resolve-once-and-store rule as getTitle, using type.text1.
     */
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
