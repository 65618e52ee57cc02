/*
 * Fetches another user's profile by id from /user/getForeignProfile, parsed with
 * UserOrNullResponseHandler rather than the plain user handler.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import com.alvira.datingapp.network.response.handler.UserOrNullResponseHandler
import com.alvira.datingapp.storage.model.User

class GetProfileReq(context: Context, userId: String) :
  BaseRequest<User>(context, "GET", "/user/getForeignProfile", UserOrNullResponseHandler()) {

  init {
    addParam("foreignUserId", userId)
  }
}
