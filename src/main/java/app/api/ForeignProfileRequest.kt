/*
 * Sends a GET to /user/getForeignProfile for the user given as foreignUserId; UserParser turns the
 * reply into a User.
 */
package app.api

import android.content.Context
import app.model.User
import app.response.parsers.UserParser

class ForeignProfileRequest(
    context: Context,
    userId: String
) : RequestExecutor<User>(
    context = context,
    method = "GET",
    path = "/user/getForeignProfile",
    parser = UserParser()
) {
    init {
        addString("foreignUserId", userId)
    }
}
