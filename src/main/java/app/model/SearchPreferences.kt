/*
 * Search filters that default to Berlin coordinates, ages 18 to 40 and female. updateFromAddress
 * replaces the location from a geocoded Address.
 */
package app.model

import android.location.Address
import android.text.TextUtils
import app.social.Gender
import com.google.gson.annotations.SerializedName

class SearchPreferences {
    @SerializedName("isMyPosition")
    var isMyPosition = false
        private set

    @SerializedName("latitude")
    var latitude: Double = 52.521918

    @SerializedName("longitude")
    var longitude: Double = 13.413215

    @SerializedName("city")
    var city = "Berlin"

    @SerializedName("country")
    var country = "DE"

    @SerializedName("minAge")
    var minAge: Int = 18

    @SerializedName("maxAge")
    var maxAge: Int = 40

    @SerializedName("gender")
    var gender: Gender = Gender.FEMALE



    fun updateFromAddress(adr: Address, myPosition: Boolean = false) {
        // A missing country code or locality becomes an empty string and does not keep the old
        // value, while the coordinates are copied as given. isMyPosition can change only here or
        // through Gson, and it becomes false when the argument is left out.
        country = if (!TextUtils.isEmpty(adr.countryCode)) adr.countryCode else ""
        city = if (!TextUtils.isEmpty(adr.locality)) adr.locality else ""
        latitude = adr.latitude
        longitude = adr.longitude

        isMyPosition = myPosition
    }

}
