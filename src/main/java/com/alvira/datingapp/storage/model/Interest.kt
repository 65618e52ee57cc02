/*
 * Gson model of an interest; the JSON key imageUrl fills image.
 */
package com.alvira.datingapp.storage.model

import com.google.gson.annotations.SerializedName

/**
 * Interest representations.
 */
class Interest {

    @SerializedName("imageUrl")
    var image: String = ""

    @SerializedName("name")
    var name: String = ""

}
