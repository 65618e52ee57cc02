package app.response.parsers

import app.model.Message2
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

class MessageListParser : BaseResponseParser<List<Message2>>() {
    override fun parseData(data: JsonElement): List<Message2> {
        val type = object : TypeToken<List<Message2>>() {}.type
        return Gson().fromJson(data, type)
    }
}
