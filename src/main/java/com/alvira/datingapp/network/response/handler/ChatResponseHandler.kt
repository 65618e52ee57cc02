/*
 * Maps the response content directly onto a single Chat object, using a new Gson instance on every
 * call.
 */
package com.alvira.datingapp.network.response.handler

import com.alvira.datingapp.storage.model.Chat
import com.google.gson.Gson
import com.google.gson.JsonElement

class ChatResponseHandler : ResponseHandler<Chat>() {

    override fun deserializeData(data: JsonElement): Chat =
        Gson().fromJson(data, Chat::class.java)
}
