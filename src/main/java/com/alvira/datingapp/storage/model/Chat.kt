/*
 * Models a chat thread with another user as sent by the backend, plus the last-message preview.
 * new() builds a local chat for a given user, and setLastMessage keeps the preview fields matched
 * to a ChatMessage.
 */
package com.alvira.datingapp.storage.model

import com.google.gson.annotations.SerializedName

class Chat {

    @SerializedName("icebreaker")
    var icebreaker: Boolean = false

    @SerializedName("supportChat")
    var isSupport: Boolean = false

    @SerializedName("isFree")
    var isFree: Boolean = false

    @SerializedName("chatId")
    var chatId: Long = 0

    /**
     * allMessagesLoaded and foreignUserId have no SerializedName, so Gson maps them by their field
     * names.
     */
    var allMessagesLoaded = false

    var foreignUserId: String = ""

    @SerializedName("user")
    var user: User = User()

    @SerializedName("lastMessageText")
    var lastMessageText: String? = null

    @SerializedName("lastMessageImage")
    var lastMessageImage: String? = null

    @SerializedName("lastMessageTime")
    var lastMessageTime: Long = 0

    /**
     * The JSON key "activeTo" is read as epoch milliseconds because isActive compares it with
     * System.currentTimeMillis().
     */
    @SerializedName("activeTo")
    var active: Long = 0

    @SerializedName("countNewMessages")
    var countNew: Int = 0

    /**
     * The comparison is inclusive, and the default 0 makes a fresh chat inactive.
     */
    fun isActive(): Boolean = active >= System.currentTimeMillis()

    /**
     * A null message clears the text and image but sets the time to now rather than 0.
     */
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
        /**
         * Copies the user's id into foreignUserId and leaves every other field at its default.
         */
        fun new(foreignUser: User): Chat {
            val chat = Chat()
            chat.foreignUserId = foreignUser.id
            chat.user = foreignUser
            return chat
        }
    }
}
