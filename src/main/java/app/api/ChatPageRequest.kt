/*
 * Requests one page of the chat list with a timestamp bound and a page size, both sent as GET
 * query values.
 */
package app.api

import android.content.Context
import app.model.Chat
import app.response.parsers.ChatListParser

class ChatPageRequest(context: Context, timestamp: Long, limit: Int)
    : RequestExecutor<List<Chat>>(context, "GET", "/chat/getChatListNew", ChatListParser()) {

    init {
        addLong("maxTimestamp", timestamp)
        addInt("limit", limit)
    }

    companion object {

        /**
         * Only forwards to the constructor and adds no defaults or checks.
         */
        fun create(context: Context, timestamp: Long, limit: Int): ChatPageRequest {
            return ChatPageRequest(context, timestamp, limit)
        }
    }

}
