/*
 * Fetches one page of messages with the user whose id is given, bounded by maxTimestamp and limit,
 * as GET query values.
 */
package app.api

import android.content.Context
import app.model.Message
import app.response.parsers.MessageListParser

class FetchMessagesRequest(context: Context, userId: String, timestamp: Long, limit: Int)
    : RequestExecutor<List<Message>>(context, "GET", "/chat/getChat", MessageListParser()) {

    init {
        addString("foreignUserId", userId)
        addLong("maxTimestamp", timestamp)
        addInt("limit", limit)
    }
}
