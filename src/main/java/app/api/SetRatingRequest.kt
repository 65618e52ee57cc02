/*
 * Posts the given rating as a form field and parses a boolean reply.
 */
package app.api

import android.content.Context
import app.response.parsers.BooleanParser

class SetRatingRequest(context: Context, rating: Int)
    : RequestExecutor<Boolean>(context, "POST", "/user/setRating", BooleanParser()) {

    init {
        addInt("rating", rating)
    }
}
