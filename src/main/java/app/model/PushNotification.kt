/*
 * A notification record. applyData copies the image, title and text from a NotificationData,
 * stamps the current time and picks the target screen, falling back to STREAM when there is no
 * target. params and notificationId are left unchanged.
 */
package app.model

import app.navigation.Screen
import app.push.NotificationData
import com.google.gson.annotations.SerializedName

class PushNotification {
    var notificationId: Long = 0

    @SerializedName("type")
    var type: Screen = Screen.STREAM
    @SerializedName("params")
    var params: String? = null

    @SerializedName("title")
    var title: String? = ""

    @SerializedName("text")
    var text = ""

    @SerializedName("imageURL")
    var imageUrl = ""

    @SerializedName("timestamp")
    var timestamp = 0L


    fun applyData(data: NotificationData) {
        timestamp = System.currentTimeMillis()

        imageUrl = data.getImage()
        title = data.getTitle()
        text = data.getText()

        type = data.getTarget() ?: Screen.STREAM
    }
}
