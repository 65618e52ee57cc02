package app.model

import app.social.ItemType
import com.google.gson.annotations.SerializedName as c_2

class Message {

    var localId = 0L

    @c_2("messageId")
    var messageId = 0L

    @c_2("clientMessageId")
    var clientMessageId: String? = null

    @c_2("message")
    var text: String? = null

    @c_2("timestamp")
    var timestamp = 0L

    @c_2("unread")
    var isUnread = false

    @c_2("shopItemId")
    var shopItemId = 0

    @c_2("image")
    var imageUrl: String? = null

    var expiresAt: Long = 0

    var sequence: Int = 0;

    @get:JvmName("isSent") var sent: Boolean = false;

    var status: Int = 0

    var attachment: ShopItem? = null

    var sender: User? = null

    @c_2("type")
    var kind: ItemType = ItemType.MESSAGE

    @c_2("userId")
    var userId: String = ""

    @c_2("foreignUserId")
    var foreignUserId: String = ""

    var translatedText: String = ""

    var senderName: String = ""

    var note: String = ""
}
