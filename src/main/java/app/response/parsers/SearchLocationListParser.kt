package app.response.parsers

import com.alvira.datingapp.storage.model.SearchLocation as LocationResult
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

class SearchLocationListParser : BaseResponseParser<List<LocationResult>>(){
    override fun parseData(data: JsonElement): List<LocationResult> {
        val type = object : TypeToken<List<LocationResult>>() {}.type
        return Gson().fromJson(data, type)
    }
}
