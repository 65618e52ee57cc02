/*
 * GET request for the messages with one other user, paged by maxTimestamp and a limit that
 * defaults to 20, and parsed into ChatMessage objects.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import com.alvira.datingapp.network.response.handler.ChatMessageListResponseHandler
import com.alvira.datingapp.storage.model.ChatMessage

class ChatMessagesReq(context: Context,
                      userId: String,
                      maxTimestamp: Long,
                      limit: Int = 20) : BaseRequest<List<ChatMessage>>(context, "GET", "/chat/getChat", ChatMessageListResponseHandler())
{

    /**
     * Init the values
     */
    init
    {
        // An empty userId is dropped by addParam, so the request would go out without
        // foreignUserId.
        this.addParam("foreignUserId", userId)
        this.addParam("maxTimestamp", maxTimestamp)
        this.addParam("limit", limit)
    }

}
