/*
 * Sends a GET to /stream/getFilteredStream. It turns a SearchPreferences filter, a limit, an
 * offset and a relation flag into parameters, and UserListParser reads the reply into a list of
 * User.
 */
package app.api

import android.content.Context
import app.model.SearchPreferences
import app.model.User
import app.response.parsers.UserListParser

class FilteredStreamRequest(
    context: Context,
    filter: SearchPreferences,
    limit: Int,
    offset: Int,
    removeRelations: Boolean
) : RequestExecutor<List<User>>(
    context = context,
    method = "GET",
    path = "/stream/getFilteredStream",
    parser = UserListParser()
) {
    init {
        addInt("gender", filter.gender.id)
        addInt("fromAge", filter.minAge)
        addInt("toAge", filter.maxAge)
        addString("city", filter.city)
        addString("country", filter.country)
        addDouble("longitude", filter.longitude)
        addDouble("latitude", filter.latitude)
        addBoolean("isMyPosition", filter.isMyPosition)
        addInt("limit", limit)
        addInt("offset", offset)
        // removeRelations is sent only when it is true; false leaves the key out instead of
        // sending false.
        if (removeRelations) {
            addBoolean("removeRelations", removeRelations)
        }
    }
}
