package com.alvira.datingapp.storage.model

import android.text.TextUtils
import java.util.Locale
import com.google.gson.annotations.SerializedName as c_2

class Client {

    @c_2("userAgent")
    private var userAgent: String? = null

    @c_2("version")
    var version: Int = 115

    @c_2("token")
    var pushToken: String = ""

    @c_2("tokenSend")
    var tokenSent: Boolean = false

    @c_2("adid")
    var adid: String = ""

    @c_2("adidSent")
    var adidSent: Boolean = false

    @c_2("trackerName")
    var trackerName: String = ""

    @c_2("language")
    var language: String = Locale.getDefault().language

    @c_2("gpsAdid")
    var gpsAdid: String = ""

    @c_2("gpsAdidSent")
    var gpsAdidSent: Boolean = false

    @c_2("clientHash")
    var clientHash: String = ""

    fun getUserAgent() = if (TextUtils.isEmpty(userAgent)) {
        val defaultUserAgent = System.getProperty("http.agent")
        userAgent = defaultUserAgent
        if (TextUtils.isEmpty(userAgent)) "Unknown Agent" else userAgent!!
    } else {
        userAgent!!
    }

    fun needSync(): Boolean = TextUtils.isEmpty(clientHash) ||
            (!tokenSent && !TextUtils.isEmpty(pushToken)) ||
            (version != 115) ||
            language != Locale.getDefault().language ||
            !gpsAdidSent && !TextUtils.isEmpty(gpsAdid)

    fun needTrackInstall(): Boolean = !adidSent && !TextUtils.isEmpty(adid)
}
