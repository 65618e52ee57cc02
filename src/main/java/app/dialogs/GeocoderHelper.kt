package app.dialogs

import android.content.Context
import android.location.Address
import android.location.Geocoder
import com.google.android.gms.maps.model.LatLng
import java.io.IOException
import java.util.Locale

// Looks places up with the platform Geocoder; null when nothing is found or the lookup service fails.
object GeocoderHelper {

    fun findAddress(context: Context, city: String, country: String): Address? {
        return try {
            Geocoder(context, Locale.getDefault()).getFromLocationName("$city, $country", 1)?.firstOrNull()
        } catch (e: IOException) {
            null
        }
    }

    fun addressFor(context: Context, latLng: LatLng): Address? {
        return try {
            Geocoder(context, Locale.getDefault()).getFromLocation(latLng.latitude, latLng.longitude, 1)?.firstOrNull()
        } catch (e: IOException) {
            null
        }
    }
}
