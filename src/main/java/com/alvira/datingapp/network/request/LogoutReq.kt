/*
 * Posts to /auth/logout with no parameters and reads the reply as a Boolean.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import com.alvira.datingapp.network.response.handler.BooleanResponseHandler

class LogoutReq(context: Context) :
  BaseRequest<Boolean>(context, "POST", "/auth/logout", BooleanResponseHandler())
