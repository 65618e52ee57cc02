/*
 * Gson model of one payment method, identified by its type string. Both id and isGoogle derive
 * from that type, so changing type changes both. defaultPlayMethod builds a new Google Play entry
 * on each access, so callers never share one instance.
 */
package com.alvira.datingapp.network.response.model

import com.google.gson.annotations.SerializedName

class PaymentMethod {
    @SerializedName("type")
    var type: String = METHOD_GOOGLE

    @SerializedName("name")
    var name: String = "Google Play"

    @SerializedName("image")
    private val image: String = ""
    fun getImage(): String {
        return image
    }

    val id: String get() = type

    val isGoogle: Boolean
        get() = METHOD_GOOGLE == type

    companion object {
        const val METHOD_GOOGLE: String = "google"
        val defaultPlayMethod: PaymentMethod
            get() {
                val method = PaymentMethod()
                method.type = METHOD_GOOGLE
                method.name = "Google Play"
                return method
            }
    }
}
