/*
 * Sends a parameterless GET to /user/getProfile; UserDetailParser turns the reply into a User.
 */
package app.api

import android.content.Context
import app.model.User
import app.response.parsers.UserDetailParser

class ProfileRequest(
    context: Context
) : RequestExecutor<User>(
    context = context,
    method = "GET",
    path = "/user/getProfile",
    parser = UserDetailParser()
)
