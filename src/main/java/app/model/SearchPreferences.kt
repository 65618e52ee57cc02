package app.model

import android.location.Address
import android.text.TextUtils
import app.social.Gender
import com.google.gson.annotations.SerializedName as c_2

class SearchPreferences {
    @c_2("isMyPosition")
    var isMyPosition = false
        private set

    @c_2("latitude")
    var latitude: Double = 52.521918

    @c_2("longitude")
    var longitude: Double = 13.413215

    @c_2("city")
    var city = "Berlin"

    @c_2("country")
    var country = "DE"

    @c_2("minAge")
    var minAge: Int = 18

    @c_2("maxAge")
    var maxAge: Int = 40

    @c_2("gender")
    var gender: Gender = Gender.FEMALE



    fun updateFromAddress(adr: Address, myPosition: Boolean = false) {
        country = if (!TextUtils.isEmpty(adr.countryCode)) adr.countryCode else ""
        city = if (!TextUtils.isEmpty(adr.locality)) adr.locality else ""
        latitude = adr.latitude
        longitude = adr.longitude

        isMyPosition = myPosition
    }

}
