/*
 * Maps the response content onto an AdTracking object through Gson's reflective field binding.
 */
package app.response.parsers

import app.model.AdTracking
import com.google.gson.Gson
import com.google.gson.JsonElement

class ClientParser : BaseResponseParser<AdTracking>() {
    override fun parseData(data: JsonElement): AdTracking {
        return Gson().fromJson(data, AdTracking::class.java)
    }
}
