/*
 * Posts the other user's id to /chat/deleteChat and reads the reply as a Boolean.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import com.alvira.datingapp.network.response.handler.BooleanResponseHandler

class DeleteChatReq(context: Context, userId: String) :
  BaseRequest<Boolean>(
      context, "POST", "/chat/deleteChat", BooleanResponseHandler()) {

  init {
    addParam("foreignUserId", userId)
  }
}
