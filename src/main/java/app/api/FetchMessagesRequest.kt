package app.api

import android.content.Context
import app.model.Message2 as ChatMessage
import app.response.parsers.MessageListParser

class FetchMessagesRequest(context: Context, userId: String, timestamp: Long, limit: Int)
    : RequestExecutor<List<ChatMessage>>(context, "GET", "/chat/getChat", MessageListParser()) {

    init {
        addString("foreignUserId", userId)
        addLong("maxTimestamp", timestamp)
        addInt("limit", limit)
    }
}
