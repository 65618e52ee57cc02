/*
 * Gson model of a user's profile in which most attributes are integer codes, interests are integer
 * ids and languages are strings read from the JSON key language; every field has a default, so
 * missing keys leave zero, empty text or empty lists.
 */
package com.alvira.datingapp.storage.model

import com.google.gson.annotations.SerializedName

class Profile {

    @SerializedName("aboutMe")
    var aboutMe: String? = ""

    @SerializedName("qualification")
    var qualification: Int = 0

    @SerializedName("occupation")
    var occupation: Int = 0

    @SerializedName("height")
    var height: Int = 0

    @SerializedName("childs")
    var childs: Int = 0

    @SerializedName("smoker")
    var smoker: Int = 0

    @SerializedName("relationship")
    var relationship: Int = 0

    @SerializedName("figure")
    var figure: Int = 0

    @SerializedName("gender")
    var gender: Int = 0

    @SerializedName("interests")
    var interests: ArrayList<Int> = ArrayList()

    @SerializedName("language")
    var languages: ArrayList<String> = ArrayList()

}
