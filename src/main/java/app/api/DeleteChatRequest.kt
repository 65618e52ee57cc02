/*
 * Sends a POST to /chat/deleteChat that names the chat by the other user's id under foreignUserId;
 * BooleanParser reads the reply.
 */
package app.api

import android.content.Context
import app.response.parsers.BooleanParser

class DeleteChatRequest(
    context: Context,
    userId: String
) : RequestExecutor<Boolean>(
    context = context,
    method = "POST",
    path = "/chat/deleteChat",
    parser = BooleanParser()
) {
    init {
        addString("foreignUserId", userId)
    }
}
