/*
 * Gson model of a place with country, image and a city that arrives under the JSON key name.
 */
package com.alvira.datingapp.storage.model

import com.google.gson.annotations.SerializedName

class Hotspot {
    @SerializedName("country")
    var country: String = ""

    @SerializedName("name")
    var city: String = ""

    @SerializedName("image")
    var image: String = ""
}
