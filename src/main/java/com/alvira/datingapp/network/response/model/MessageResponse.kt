/*
 * Gson model of a message reply: message and chat ids, a timestamp, and error codes read from the
 * short JSON key "e".
 */
package com.alvira.datingapp.network.response.model

import com.google.gson.annotations.SerializedName

class MessageResponse {
    @SerializedName("messageId")
    var messageId: Long = 0

    @SerializedName("chatId")
    var chatId: Long = 0

    @SerializedName("timestamp")
    var timestamp: Long = 0

    @SerializedName("e")
    var errors: List<Int> = emptyList()
}
