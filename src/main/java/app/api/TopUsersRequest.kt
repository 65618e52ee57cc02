package app.api

import android.content.Context
import app.model.User
import app.response.parsers.UserListParser

/**
 * Sends a GET to /stream/getTopUsers with a fixed callHash, withGraphicsId=false and the caller's
 * limit and offset; UserListParser turns the reply into a list of User.
 */
class TopUsersRequest(
    context: Context,
    limit: Int,
    offset: Int
) : RequestExecutor<List<User>>(
    context = context,
    method = "GET",
    path = "/stream/getTopUsers",
    parser = UserListParser(),
    false
) {
    init {
        addString("callHash", "CALL_HASH_PLACEHOLDER")
        addBoolean("withGraphicsId", false)
        addInt("limit", limit)
        addInt("offset", offset)
    }
}
