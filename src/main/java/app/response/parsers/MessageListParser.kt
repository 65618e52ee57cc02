/*
 * Decodes the content array into Message objects; the TypeToken carries the element type that
 * erasure would otherwise drop.
 */
package app.response.parsers

import app.model.Message
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

class MessageListParser : BaseResponseParser<List<Message>>() {
    override fun parseData(data: JsonElement): List<Message> {
        val type = object : TypeToken<List<Message>>() {}.type
        return Gson().fromJson(data, type)
    }
}
