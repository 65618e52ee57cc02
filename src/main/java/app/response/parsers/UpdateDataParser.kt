/*
 * Decodes the response content into an UpdateDataResponse object by matching JSON keys to its
 * fields.
 */
package app.response.parsers

import com.alvira.datingapp.network.response.model.UpdateDataResponse
import com.google.gson.Gson
import com.google.gson.JsonElement

class UpdateDataParser : BaseResponseParser<UpdateDataResponse>() {
    override fun parseData(data: JsonElement): UpdateDataResponse {
        return Gson().fromJson(data, UpdateDataResponse::class.java)
    }
}
