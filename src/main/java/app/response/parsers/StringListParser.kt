/*
 * Decodes a JSON array of strings; Gson throws if the content is an object rather than an array.
 */
package app.response.parsers

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

internal class StringListParser : BaseResponseParser<List<String>>() {
    override fun parseData(data: JsonElement): List<String> {
        val type = object : TypeToken<List<String>>() {}.type
        return Gson().fromJson(data, type)
    }
}
