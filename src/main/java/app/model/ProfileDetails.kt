/*
 * Profile attributes mapped from JSON. Most of them are integer codes that default to 0, interests
 * is a list of integers and languages is a list of strings. relationship can be set only inside
 * the class or by Gson.
 */
package app.model

import com.google.gson.annotations.SerializedName

class ProfileDetails {
    @SerializedName("figure")
    var figure = 0

    @SerializedName("height")
    var height = 0

    @SerializedName("occupation")
    var occupation = 0

    @SerializedName("smoker")
    var smoker = 0

    @SerializedName("alcoholic")
    var alcoholic = 0

    @SerializedName("childs")
    var childCount = 0

    @SerializedName("qualification")
    var qualification = 0

    @SerializedName("relationship")
    var relationship = 0
        private set

    @SerializedName("gender")
    var gender = 0

    @SerializedName("aboutMe")
    var aboutMe: String? = ""

    @SerializedName("interests")
    var interests = arrayListOf<Int>()

    @SerializedName("language")
    var languages = arrayListOf<String>()
}
