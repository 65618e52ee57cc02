/*
 * Decodes a list of chats from either of two content shapes.
 */
package app.response.parsers

import app.model.Chat
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

internal class ChatListParser : BaseResponseParser<List<Chat>>() {
    override fun parseData(data: JsonElement): List<Chat> {
        val type = object : TypeToken<List<Chat>>() {}.type
        
        // {"chats":[...]} is unwrapped before decoding; a bare array is decoded directly, and any
        // other object makes Gson throw.
        return if (data.isJsonObject && data.asJsonObject.has("chats")) {
            Gson().fromJson(data.asJsonObject.get("chats").asJsonArray, type)
        } else {
            Gson().fromJson(data, type)
        }
    }
}
