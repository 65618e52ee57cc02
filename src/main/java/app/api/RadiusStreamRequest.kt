/*
 * Requests the radius user stream with only online, limit and offset, plus the auth values added
 * by RequestExecutor.
 */
package app.api

import android.content.Context
import app.model.User
import app.response.parsers.UserListParser

class RadiusStreamRequest(context: Context, online: Boolean, limit: Int, offset: Int)
    : RequestExecutor<List<User>>(context, "GET", "/stream/getRadiusStream", UserListParser()) {

    init {
        addBoolean("online", online)
        addInt("limit", limit)
        addInt("offset", offset)
    }

}
