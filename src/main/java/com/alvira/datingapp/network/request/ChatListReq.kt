/*
 * Builds GET requests for chat lists in two forms. One is the active list from /chat/getChatList
 * with a fixed limit of 20. The other is a page from /chat/getChatListNew bounded by maxTimestamp.
 * The companion factories give each form a name.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import com.alvira.datingapp.network.response.handler.ChatListResponseHandler
import com.alvira.datingapp.storage.model.Chat

class ChatListReq : BaseRequest<List<Chat>>
{

    /**
     * Init the values
     */
    constructor(context: Context) : super(context, "GET", "/chat/getChatList", ChatListResponseHandler())
    {
        // The flag goes out as the string "true".
        this.addParam("activeChats", true)
        this.addParam("limit", 20)
    }

    /**
     * Init the values
     */
    constructor(context: Context, maxTimestamp: Long, limit: Int = 20) : super(context, "GET", "/chat/getChatListNew", ChatListResponseHandler())
    {
        this.addParam("maxTimestamp", maxTimestamp)
        this.addParam("limit", limit)
    }


    companion object
    {

        // Delegates to the timestamp constructor; limit defaults to 20.
        fun getAll(context: Context, maxTimestamp: Long, limit: Int = 20): ChatListReq
        {
            return ChatListReq(context, maxTimestamp, limit)
        }

        fun getActive(context: Context): ChatListReq
        {
            return ChatListReq(context)
        }

    }

}
