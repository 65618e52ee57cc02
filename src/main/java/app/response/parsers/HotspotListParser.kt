/*
 * Decodes the content array into a list of Hotspot objects; the TypeToken keeps the element type
 * so Gson builds Hotspot instances.
 */
package app.response.parsers

import com.alvira.datingapp.storage.model.Hotspot
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

internal class HotspotListParser : BaseResponseParser<List<Hotspot>>() {
    override fun parseData(data: JsonElement): List<Hotspot> {
        val type = object : TypeToken<List<Hotspot>>() {}.type
        return Gson().fromJson(data, type)
    }
}
