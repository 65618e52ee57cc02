/*
 * Converts the response content, expected to be a JSON array, into a List<ChatMessage>; the
 * anonymous TypeToken subclass keeps the element type that erasure would otherwise drop.
 */
package com.alvira.datingapp.network.response.handler

import com.alvira.datingapp.storage.model.ChatMessage
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

class ChatMessageListResponseHandler : ResponseHandler<List<ChatMessage>>() {

    override fun deserializeData(data: JsonElement): List<ChatMessage> {
        val chatMessageListType = object : TypeToken<List<ChatMessage>>() {}.type

        return Gson().fromJson(data, chatMessageListType)
    }
}
