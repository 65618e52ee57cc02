/*
 * A chat list entry mapped from JSON, with the partner as a nested User. updateLastMessage
 * refreshes the preview fields from a message, and isActiveNow compares activeTo with the current
 * clock.
 */
package app.model

import com.google.gson.annotations.SerializedName

class Chat {
    @SerializedName("chatId")
    var chatId: Long = 0

    @SerializedName("isFree")
    var isFree: Boolean = false

    @SerializedName("supportChat")
    var isSupportChat: Boolean = false
    @SerializedName("icebreaker")
    var isIcebreaker: Boolean = false

    // Statistics
    @SerializedName("countNewMessages")
    var countNewMessages: Int = 0

    @SerializedName("lastMessageTime")
    var lastMessageTime: Long = 0

    @SerializedName("lastMessageText")
    var lastMessageText: String? = null

    @SerializedName("lastMessageImage")
    var lastMessageImage: String? = null

    @SerializedName("activeTo")
    var activeTo: Long = 0

    /**
     * A stored flag that is separate from isActiveNow, which is worked out from activeTo on every
     * read.
     */
    var isActive: Boolean = false

    var draft = ""

    // The partner's id and whether all messages are stored on the device, each in its own column
    var chatWithUserId = ""
    var isMessagesFullyLoaded: Boolean = false

    // Relations
    @SerializedName("user")
    var user = User()

    /**
     * activeTo is compared as epoch milliseconds, so the default of 0 reads as inactive. A value
     * equal to the current time still counts as active.
     */
    val isActiveNow: Boolean
        get() {
            return activeTo >= System.currentTimeMillis()
        }

    fun updateLastMessage(message: Message?) {
        if (message != null) {
            lastMessageTime = message.timestamp
            lastMessageText = message.text
            lastMessageImage = message.imageUrl
        } else {
            lastMessageText = null
            lastMessageImage = null
            lastMessageTime = System.currentTimeMillis()
        }
    }

    companion object {
    }
}
