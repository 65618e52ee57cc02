/*
 * Parameterless GET to /stream/newUsers, parsed into a list of User by the same handler the
 * relation and radius stream requests use.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import com.alvira.datingapp.network.response.handler.UserListResponseHandler
import com.alvira.datingapp.storage.model.User

class NewestUserReq(context: Context) :
  BaseRequest<List<User>>(
      context, "GET", "/stream/newUsers", UserListResponseHandler())
