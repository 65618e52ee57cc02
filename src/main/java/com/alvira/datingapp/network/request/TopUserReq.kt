/*
 * Builds a GET request for /stream/getTopUsers that sends fixed callHash, withGraphicsId and
 * whitelabelId parameters alongside the caller's limit and offset, and parses the reply into a
 * user list.
 */
package com.alvira.datingapp.network.request

import android.content.Context

import com.alvira.datingapp.network.response.handler.UserListResponseHandler
import com.alvira.datingapp.storage.model.User

class TopUserReq(context: Context, limit: Int, offset: Int) :
    BaseRequest<List<User>>(
        context,
        "GET",
        "/stream/getTopUsers",
        UserListResponseHandler(),
        false
    ) {

    init {
        addParam("callHash", "YOUR_CALL_HASH")
        addParam("withGraphicsId", false)
        addParam("limit", limit)
        addParam("offset", offset)
        addParam("whitelabelId", 11)
    }
}
