package app.model

import app.navigation.Screen
import app.push.NotificationData
import com.google.gson.annotations.SerializedName as c_2

class PushNotification {
    var notificationId: Long = 0

    @c_2("type")
    var type: Screen = Screen.STREAM
    @c_2("params")
    var params: String? = null

    @c_2("title")
    var title: String? = ""

    @c_2("text")
    var text = ""

    @c_2("imageURL")
    var imageUrl = ""

    @c_2("timestamp")
    var timestamp = 0L


    fun applyData(data: NotificationData) {
        timestamp = System.currentTimeMillis()

        imageUrl = data.getImage()
        title = data.getTitle()
        text = data.getText()

        type = data.getTarget() ?: Screen.STREAM
    }
}
