/*
 * Notification entry, built either by Gson from JSON or from a push payload via
 * fromNotificationData; view and viewParam hold a target Screen and its parameter.
 */
package com.alvira.datingapp.storage.model

import com.google.gson.annotations.SerializedName
import app.navigation.Screen
import app.push.NotificationData

class Notification() {
    var ownId: Long = 0

    /**
     * Stamps the current time and overwrites image, title, text and view from the payload; ownId
     * and viewParam keep their earlier values.
     */
    fun fromNotificationData(data: NotificationData) {
        timestamp = System.currentTimeMillis()
        image = data.c()
        title = data.h()
        text = data.g()
        view = data.f()
    }

    @SerializedName("timestamp")
    var timestamp: Long = 0

    @SerializedName("type")
    var view = Screen.STREAM

    @SerializedName("params")
    var viewParam: String? = null

    @SerializedName("title")
    var title: String? = ""

    @SerializedName("text")
    var text: String = ""

    @SerializedName("imageURL")
    var image: String = ""
}
