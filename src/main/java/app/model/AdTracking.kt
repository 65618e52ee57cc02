package app.model

import android.text.TextUtils
import java.util.Locale
import com.google.gson.annotations.SerializedName as c_2

class AdTracking {

    @c_2("tokenSend")
    var isTokenSent = false

    @c_2("adidSent")
    var adidSent = false

    @c_2("gpsAdidSent")
    var gpsAdidSent = false

    @c_2("clientHash")
    var clientHash = ""
    val hash: String get() = clientHash

    @c_2("version")
    private var version = 105

    @c_2("language")
    private var language = Locale.getDefault().language

    @c_2("token")
    var token = ""

    @c_2("adid")
    var adid = ""

    @c_2("userAgent")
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

    @c_2("trackerName")
    var trackerName = "";

    @c_2("gpsAdid")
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
