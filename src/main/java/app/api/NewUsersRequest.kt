/*
 * Sends a parameterless GET to /stream/newUsers; UserListParser turns the reply into a list of
 * User.
 */
package app.api

import android.content.Context
import app.model.User
import app.response.parsers.UserListParser

class NewUsersRequest(
    context: Context
) : RequestExecutor<List<User>>(
    context = context,
    method = "GET",
    path = "/stream/newUsers",
    parser = UserListParser()
)
