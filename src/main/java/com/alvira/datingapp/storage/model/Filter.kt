/*
 * Holds the partner search filter, defaulting to a fixed Berlin coordinate pair, ages 18 to 40 and
 * FEMALE. setFromAddress replaces the location from an Android Address.
 */
package com.alvira.datingapp.storage.model

import android.location.Address
import android.text.TextUtils
import com.alvira.datingapp.storage.model.enums.Gender
import com.google.gson.annotations.SerializedName

class Filter {

    @SerializedName("isMyPosition")
    var isMyPosition: Boolean = false

    @SerializedName("latitude")
    var latitude: Double = 52.521918

    @SerializedName("longitude")
    var longitude: Double = 13.413215

    @SerializedName("city")
    var city: String = "Berlin"

    @SerializedName("country")
    var country: String = "DE"

    @SerializedName("minAge")
    var minAge: Int = 18

    @SerializedName("maxAge")
    var maxAge: Int = 40

    @SerializedName("gender")
    var gender: Gender = Gender.FEMALE

    /**
     * Overwrites country, city, coordinates and isMyPosition together; isMyPosition becomes false
     * unless the caller passes true.
     */
    fun setFromAddress(adr: Address, isMyPosition: Boolean = false) {
        // A missing country code or locality becomes "" rather than keeping the previous or
        // default value.
        country = if (!TextUtils.isEmpty(adr.countryCode)) adr.countryCode else ""
        city = if (!TextUtils.isEmpty(adr.locality)) adr.locality else ""
        latitude = adr.latitude
        longitude = adr.longitude
        this.isMyPosition = isMyPosition
    }
}
