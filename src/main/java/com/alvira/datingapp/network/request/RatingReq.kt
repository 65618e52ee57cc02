package com.alvira.datingapp.network.request

import android.content.Context
import com.alvira.datingapp.network.response.handler.BooleanResponseHandler

/**
 * Posts a single integer rating to /user/setRating with no range check here, and reads the reply
 * as a Boolean.
 */
class RatingReq(context: Context, rating: Int) :
  BaseRequest<Boolean>(context, "POST", "/user/setRating", BooleanResponseHandler()) {

  init {
    addParam("rating", rating)
  }
}
