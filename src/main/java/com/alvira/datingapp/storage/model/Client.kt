/*
 * Holds the device and client registration data sent to the backend. needSync and needTrackInstall
 * decide from the sent flags and current values whether another upload is due.
 */
package com.alvira.datingapp.storage.model

import android.text.TextUtils
import java.util.Locale
import com.google.gson.annotations.SerializedName

class Client {

    @SerializedName("userAgent")
    private var userAgent: String? = null

    /**
     * The literal 115 is repeated in needSync, so both places must change together or every check
     * will report a sync.
     */
    @SerializedName("version")
    var version: Int = 115

    @SerializedName("token")
    var pushToken: String = ""

    @SerializedName("tokenSend")
    var tokenSent: Boolean = false

    @SerializedName("adid")
    var adid: String = ""

    @SerializedName("adidSent")
    var adidSent: Boolean = false

    @SerializedName("trackerName")
    var trackerName: String = ""

    @SerializedName("language")
    var language: String = Locale.getDefault().language

    @SerializedName("gpsAdid")
    var gpsAdid: String = ""

    @SerializedName("gpsAdidSent")
    var gpsAdidSent: Boolean = false

    @SerializedName("clientHash")
    var clientHash: String = ""

    /**
     * When no agent is stored, falls back to the "http.agent" system property and stores that. It
     * returns "Unknown Agent" if the property is also empty, and the next call tries the property
     * again.
     */
    fun getUserAgent() = if (TextUtils.isEmpty(userAgent)) {
        val defaultUserAgent = System.getProperty("http.agent")
        userAgent = defaultUserAgent
        if (TextUtils.isEmpty(userAgent)) "Unknown Agent" else userAgent!!
    } else {
        userAgent!!
    }

    /**
     * Is true when there is no clientHash yet, an unsent push token, a version other than 115, a
     * changed device language, or an unsent GPS ad id. Because && binds tighter than ||, the last
     * term is (!gpsAdidSent && gpsAdid not empty).
     */
    fun needSync(): Boolean = TextUtils.isEmpty(clientHash) ||
            (!tokenSent && !TextUtils.isEmpty(pushToken)) ||
            (version != 115) ||
            language != Locale.getDefault().language ||
            !gpsAdidSent && !TextUtils.isEmpty(gpsAdid)

    /**
     * Is true only for a non-empty adid that has not been sent yet.
     */
    fun needTrackInstall(): Boolean = !adidSent && !TextUtils.isEmpty(adid)
}
