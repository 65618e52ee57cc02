/*
 * Decodes the response content into a MethodsData object by matching JSON keys to its fields.
 */
package app.response.parsers

import com.alvira.datingapp.network.response.model.MethodsData
import com.google.gson.Gson
import com.google.gson.JsonElement

internal class MethodsDataParser : BaseResponseParser<MethodsData>() {
    override fun parseData(data: JsonElement): MethodsData {
        return Gson().fromJson(data, MethodsData::class.java)
    }
}
