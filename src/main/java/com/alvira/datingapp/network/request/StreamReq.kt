/*
 * Builds a GET request for /stream/getFilteredStream that sends every filter field plus paging
 * values as query parameters, and parses the reply into a list of users.
 */
package com.alvira.datingapp.network.request

import android.content.Context

import com.alvira.datingapp.network.response.handler.UserListResponseHandler
import com.alvira.datingapp.storage.model.Filter
import com.alvira.datingapp.storage.model.User

class StreamReq(
    context: Context, filter: Filter, limit: Int, offset: Int,
    removeRelations: Boolean = false
) :
    BaseRequest<List<User>>(context, "GET", "/stream/getFilteredStream", UserListResponseHandler()) {

    init {
        // The gender is sent by its id rather than as the enum value itself.
        addParam("gender", filter.gender.id)
        addParam("fromAge", filter.minAge)
        addParam("toAge", filter.maxAge)
        addParam("city", filter.city)
        addParam("country", filter.country)
        addParam("longitude", filter.longitude)
        addParam("latitude", filter.latitude)
        addParam("isMyPosition", filter.isMyPosition)
        addParam("limit", limit)
        addParam("offset", offset)
        // removeRelations is sent only when true, so the default false leaves the parameter out
        // instead of sending false.
        if (removeRelations) {
            addParam("removeRelations", removeRelations)
        }
    }
}
