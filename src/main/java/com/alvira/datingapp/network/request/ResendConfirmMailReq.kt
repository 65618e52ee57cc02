/*
 * Parameterless GET to /user/resendConfirmMail whose reply is read as a Boolean.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import com.alvira.datingapp.network.response.handler.BooleanResponseHandler

class ResendConfirmMailReq(context: Context) :
  BaseRequest<Boolean>(
      context, "GET", "/user/resendConfirmMail", BooleanResponseHandler())
