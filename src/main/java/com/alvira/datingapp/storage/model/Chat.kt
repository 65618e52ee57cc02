package com.alvira.datingapp.storage.model

import com.google.gson.annotations.SerializedName as c_2

class Chat {

    @c_2("icebreaker")
    var icebreaker: Boolean = false

    @c_2("supportChat")
    var isSupport: Boolean = false

    @c_2("isFree")
    var isFree: Boolean = false

    @c_2("chatId")
    var chatId: Long = 0

    var allMessagesLoaded = false

    var foreignUserId: String = ""

    @c_2("user")
    var user: User = User()

    @c_2("lastMessageText")
    var lastMessageText: String? = null

    @c_2("lastMessageImage")
    var lastMessageImage: String? = null

    @c_2("lastMessageTime")
    var lastMessageTime: Long = 0

    @c_2("activeTo")
    var active: Long = 0

    @c_2("countNewMessages")
    var countNew: Int = 0

    fun isActive(): Boolean = active >= System.currentTimeMillis()

    fun setLastMessage(message: ChatMessage?) {
        if (message != null) {
            lastMessageTime = message.timestamp
            lastMessageText = message.message
            lastMessageImage = message.image
        } else {
            lastMessageText = null
            lastMessageImage = null
            lastMessageTime = System.currentTimeMillis()
        }
    }

    companion object {
        fun new(foreignUser: User): Chat {
            val chat = Chat()
            chat.foreignUserId = foreignUser.id
            chat.user = foreignUser
            return chat
        }
    }
}
