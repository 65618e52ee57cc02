/*
 * Sends a parameterless POST to /auth/logout; BooleanParser reads the reply.
 */
package app.api

import android.content.Context
import app.response.parsers.BooleanParser

class LogoutRequest(
    context: Context
) : RequestExecutor<Boolean>(
    context = context,
    method = "POST",
    path = "/auth/logout",
    parser = BooleanParser()
)
