/*
 * Decodes the content array into SearchLocation objects; the TypeToken tells Gson the element
 * type, which a plain List class would lose.
 */
package app.response.parsers

import com.alvira.datingapp.storage.model.SearchLocation
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

class SearchLocationListParser : BaseResponseParser<List<SearchLocation>>(){
    override fun parseData(data: JsonElement): List<SearchLocation> {
        val type = object : TypeToken<List<SearchLocation>>() {}.type
        return Gson().fromJson(data, type)
    }
}
