package app.response.parsers

import com.alvira.datingapp.storage.model.Hotspot as Item
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

internal class HotspotListParser : BaseResponseParser<List<Item>>() {
    override fun parseData(data: JsonElement): List<Item> {
        val type = object : TypeToken<List<Item>>() {}.type
        return Gson().fromJson(data, type)
    }
}
