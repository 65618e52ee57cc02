package app.model

import com.google.gson.annotations.SerializedName as c_2

class Chat {
    @c_2("chatId")
    var chatId: Long = 0

    @c_2("isFree")
    var isFree: Boolean = false

    @c_2("supportChat")
    var isSupportChat: Boolean = false
    @c_2("icebreaker")
    var isIcebreaker: Boolean = false

    // Statistics
    @c_2("countNewMessages")
    var countNewMessages: Int = 0

    @c_2("lastMessageTime")
    var lastMessageTime: Long = 0

    @c_2("lastMessageText")
    var lastMessageText: String? = null

    @c_2("lastMessageImage")
    var lastMessageImage: String? = null

    @c_2("activeTo")
    var activeTo: Long = 0

    var isActive: Boolean = false

    var draft = ""

    // The partner's id and whether all messages are stored on the device, each in its own column
    var chatWithUserId = ""
    var isMessagesFullyLoaded: Boolean = false

    // Relations
    @c_2("user")
    var user = User()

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
