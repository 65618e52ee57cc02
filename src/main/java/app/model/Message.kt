/*
 * A chat message. Fields with @SerializedName map to those JSON keys. The rest, such as localId,
 * expiresAt, sequence, sent, status, attachment, sender and the translated text, have no explicit
 * key, so Gson would use their Kotlin field names.
 */
package app.model

import app.social.ItemType
import com.google.gson.annotations.SerializedName

class Message {

    var localId = 0L

    @SerializedName("messageId")
    var messageId = 0L

    @SerializedName("clientMessageId")
    var clientMessageId: String? = null

    @SerializedName("message")
    var text: String? = null

    @SerializedName("timestamp")
    var timestamp = 0L

    @SerializedName("unread")
    var isUnread = false

    @SerializedName("shopItemId")
    var shopItemId = 0

    @SerializedName("image")
    var imageUrl: String? = null

    var expiresAt: Long = 0

    var sequence: Int = 0;

    /**
     * The getter is exposed to Java as isSent() instead of getSent().
     */
    @get:JvmName("isSent") var sent: Boolean = false;

    var status: Int = 0

    var attachment: ShopItem? = null

    var sender: User? = null

    @SerializedName("type")
    var kind: ItemType = ItemType.MESSAGE

    @SerializedName("userId")
    var userId: String = ""

    @SerializedName("foreignUserId")
    var foreignUserId: String = ""

    var translatedText: String = ""

    var senderName: String = ""

    var note: String = ""
}
