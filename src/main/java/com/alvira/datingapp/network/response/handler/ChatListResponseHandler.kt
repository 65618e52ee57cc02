/*
 * Parses a chat list that arrives either as a bare JSON array or as an object holding the array
 * under "chats", and returns it as List<Chat>.
 */
package com.alvira.datingapp.network.response.handler

import com.alvira.datingapp.storage.model.Chat
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

class ChatListResponseHandler : ResponseHandler<List<Chat>>() {

    override fun deserializeData(data: JsonElement): List<Chat> {
        val chatListType = object : TypeToken<List<Chat>>() {}.type

        return if (data.isJsonObject && data.asJsonObject.has("chats")) {
            // the list may come wrapped in an object under "chats"
            Gson().fromJson(data.asJsonObject.get("chats").asJsonArray, chatListType)
        } else {
            // Any other object shape goes straight to Gson, which expects an array for a list type
            // and fails to parse an object without "chats".
            Gson().fromJson(data, chatListType)
        }
    }
}
