/*
 * Ticker message read from JSON, with a display duration, lifetime, text, image and a target
 * Screen plus its parameter. When viewParam holds a JSON object, city and country are parsed out
 * of it lazily and cached in private fields.
 */
package com.alvira.datingapp.storage.model

import android.text.TextUtils
import android.util.Log
import com.google.gson.annotations.SerializedName
import app.navigation.Screen
import org.json.JSONObject

class Ticker {
    @SerializedName("timestamp")
    var timestamp: Long = 0

    @SerializedName("duration")
    var secondsToShow: Long = 0

    @SerializedName("lifetime")
    var lifetime: Long = 0

    @SerializedName("trackingKey")
    var trackingKey: String = ""

    @SerializedName("text")
    var text: String? = null

    @SerializedName("imageURL")
    var image: String = ""

    @SerializedName("type")
    var view: Screen? = Screen.STREAM

    @SerializedName("target")
    var viewParam: String? = null

    @SerializedName("repeatable")
    var repeatable = false

    /**
     * Both stay null until a parse finds city and country together; if only one key is present,
     * neither is set.
     */
    private var paramCity: String? = null
    private var paramCountry: String? = null

    /**
     * Parses only when viewParam is non-empty and contains both braces; a parse failure is caught
     * and logged, leaving both fields unchanged.
     */
    private fun deserializeCityAndCountry() {
        if (!TextUtils.isEmpty(viewParam) && viewParam!!.contains("{") && viewParam!!.contains("}")) {
            try {
                val json = JSONObject(viewParam)
                if (json.has("city") && json.has("country")) {
                    paramCity = json.getString("city")
                    paramCountry = json.getString("country")
                }
            } catch (e: Exception) {
                Log.e("Ticker", "Fuck you old backend :)")
            }

        }
    }

    /**
     * Parses again on each call while paramCity is null or empty. For the target
     * {"city":"Berlin","country":"de"} it returns Berlin.
     */
    fun getCityParam(): String? {
        if (TextUtils.isEmpty(paramCity)) deserializeCityAndCountry()
        return paramCity
    }

    /**
     * One successful parse fills both fields, so after getCityParam succeeds this returns the
     * cached country without parsing.
     */
    fun getCountryParam(): String? {
        if (TextUtils.isEmpty(paramCountry)) deserializeCityAndCountry()
        return paramCountry
    }
}
