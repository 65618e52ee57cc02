/*
 * Banner message whose `target` is either a plain string or a JSON object with a location. `city`
 * and `country` are filled lazily from that JSON the first time either one is read while empty.
 */
package app.model

import android.text.TextUtils
import android.util.Log
import app.navigation.Screen
import org.json.JSONObject
import com.google.gson.annotations.SerializedName

class TickerMessage {
    @SerializedName("target")
    var target: String? = null

    @SerializedName("text")
    var text: String? = null

    @SerializedName("duration")
    var duration: Long = 0

    @SerializedName("imageURL")
    var imageUrl = ""

    @SerializedName("trackingKey")
    var trackingKey = ""

    /**
     * Defaults to `Screen.STREAM` when the JSON gives no type.
     */
    @SerializedName("type")
    var type: Screen? = Screen.STREAM

    /**
     * While empty, each read re-runs `parseLocation`. If `target` has no usable location, the
     * field stays null and is parsed again on every access.
     */
    var city: String? = null
        get() {
            if (TextUtils.isEmpty(field)) {
                parseLocation()
            }

            return field
        }
        private set

    var country: String? = null
        get() {
            if (TextUtils.isEmpty(field)) {
                parseLocation()
            }

            return field
        }
        private set

    // The target may carry a JSON object with the city and country
    private fun parseLocation() {
        if (TextUtils.isEmpty(target)) {
            return
        }

        // A cheap brace check keeps plain-text targets away from the JSON parser.
        if ((!target!!.contains("{")) || (!target!!.contains("}"))) {
            return
        }

        try {
            val locationJson = JSONObject(target)

            // Both keys must be present; then the two fields are set together, so one is never
            // filled without the other.
            if (locationJson.has("city") && locationJson.has("country")) {
                city = locationJson.getString("city")
                country = locationJson.getString("country")
            }
        } catch (e: Exception) {
            Log.e("Ticker", "Fuck you old backend :)")
        }
    }
}
