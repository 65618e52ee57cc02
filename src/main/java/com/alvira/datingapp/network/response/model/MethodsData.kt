/*
 * Gson model of payment options: coin packs from "paymentPackages" and methods from
 * "allowedmethods". It also holds an image and a text with its color, and the private fields are
 * read only through their getters.
 */
package com.alvira.datingapp.network.response.model

import app.model.CoinPack
import com.google.gson.annotations.SerializedName

class MethodsData {
    @SerializedName("paymentPackages")
    val packs: ArrayList<CoinPack> = ArrayList()

    @SerializedName("allowedmethods")
    var methods: ArrayList<PaymentMethod> = ArrayList()
    @SerializedName("image")
    private val image: String = ""
    fun getImage(): String {
        return image
    }

    @SerializedName("text")
    private val text: String = ""

    /**
     * This value stays when the payload has no "textColor" key, because Gson keeps initializer
     * values for absent keys.
     */
    @SerializedName("textColor")
    private val textColor: String = "#66bb6a"
    fun getText(): String {
        return text
    }

    fun getTextColor(): String {
        return textColor
    }
}
