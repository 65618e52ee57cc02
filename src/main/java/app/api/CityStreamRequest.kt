/*
 * Asks for users in one city and country, optionally online only, paged by limit and offset. All
 * values go into the GET query.
 */
package app.api

import android.content.Context
import app.model.User
import app.response.parsers.UserListParser

class CityStreamRequest(context: Context, city: String, country: String, online: Boolean, limit: Int, offset: Int)
    : RequestExecutor<List<User>>(context, "GET", "/stream/getCityStream", UserListParser()) {

    init {
        // addString drops an empty city or country, so the field is then left out rather than sent
        // blank.
        addString("city", city)
        addString("country", country)
        addBoolean("online", online)
        addInt("limit", limit)
        addInt("offset", offset)
    }

}
