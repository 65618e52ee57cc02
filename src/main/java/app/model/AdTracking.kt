/*
 * Holds Gson-mapped tracking state and decides when it has to be sent again. needsRefresh is true
 * when no client hash is stored, when a token or gps adid exists but its sent flag is still false,
 * or when the stored version or language no longer matches 105 or the current default locale
 * language. shouldSendAdid checks the adid on its own, and these checks turn false only once the
 * matching sent flags are true.
 */
package app.model

import android.text.TextUtils
import java.util.Locale
import com.google.gson.annotations.SerializedName

class AdTracking {

    @SerializedName("tokenSend")
    var isTokenSent = false

    @SerializedName("adidSent")
    var adidSent = false

    @SerializedName("gpsAdidSent")
    var gpsAdidSent = false

    @SerializedName("clientHash")
    var clientHash = ""
    val hash: String get() = clientHash

    @SerializedName("version")
    private var version = 105

    @SerializedName("language")
    private var language = Locale.getDefault().language

    @SerializedName("token")
    var token = ""

    @SerializedName("adid")
    var adid = ""

    @SerializedName("userAgent")
    var userAgent: String? = null
        get() {
            if (TextUtils.isEmpty(field)) {
                field = System.getProperty("http.agent")
            }
            if (TextUtils.isEmpty(field)) {
                return "Unknown Agent";
            }
            return field
        }
        private set

    @SerializedName("trackerName")
    var trackerName = "";

    @SerializedName("gpsAdid")
    var gpsAdid = ""

    val needsRefresh: Boolean
        get() {
            return TextUtils.isEmpty(clientHash)
                    || !isTokenSent && !TextUtils.isEmpty(token)
                    || version != 105
                    || language != Locale.getDefault().language
                    || !gpsAdidSent && !TextUtils.isEmpty(gpsAdid);
        }

    val shouldSendAdid: Boolean
        get() {
            return !adidSent && !TextUtils.isEmpty(adid);
        }
}
