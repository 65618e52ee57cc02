/*
 * Fetches /user/getProfile with no parameters and parses the reply into a User.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import com.alvira.datingapp.network.response.handler.UserResponseHandler
import com.alvira.datingapp.storage.model.User

class GetUserReq(context: Context) :
    BaseRequest<User>(context, "GET", "/user/getProfile", UserResponseHandler())
