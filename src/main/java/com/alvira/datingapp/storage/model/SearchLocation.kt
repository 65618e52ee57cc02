/*
 * Location used for search, holding coordinates, city, country code and country name; the
 * constructor arguments only seed mutable properties that Gson maps.
 */
package com.alvira.datingapp.storage.model

import com.google.gson.annotations.SerializedName

class SearchLocation(latitude: Double, longitude: Double, city: String, country: String, countryName: String) {
    @SerializedName("latitude")
    var latitude: Double = latitude

    @SerializedName("longitude")
    var longitude: Double = longitude

    @SerializedName("city")
    var city: String = city

    @SerializedName("country")
    var country: String = country

    @SerializedName("countryName")
    var countryName: String = countryName
}
