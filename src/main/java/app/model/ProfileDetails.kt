package app.model

import com.google.gson.annotations.SerializedName as c_2

class ProfileDetails {
    @c_2("figure")
    var figure = 0

    @c_2("height")
    var height = 0

    @c_2("occupation")
    var occupation = 0

    @c_2("smoker")
    var smoker = 0

    @c_2("alcoholic")
    var alcoholic = 0

    @c_2("childs")
    var childCount = 0

    @c_2("qualification")
    var qualification = 0

    @c_2("relationship")
    var relationship = 0
        private set

    @c_2("gender")
    var gender = 0

    @c_2("aboutMe")
    var aboutMe: String? = ""

    @c_2("interests")
    var interests = arrayListOf<Int>()

    @c_2("language")
    var languages = arrayListOf<String>()
}
