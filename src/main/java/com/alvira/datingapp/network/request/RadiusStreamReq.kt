/*
 * Loads users from /stream/getRadiusStream and sends the caller's online flag, limit and offset
 * unchanged; the reply is parsed into a list of User.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import com.alvira.datingapp.network.response.handler.UserListResponseHandler
import com.alvira.datingapp.storage.model.User

class RadiusStreamReq(context: Context, online: Boolean, limit: Int, offset: Int) :
  BaseRequest<List<User>>(
      context, "GET", "/stream/getRadiusStream", UserListResponseHandler()) {

  init {
    addParam("online", online)
    addParam("limit", limit)
    addParam("offset", offset)
  }
}
