/*
 * Reads the response content as a single JSON boolean value.
 */
package app.response.parsers

import com.google.gson.JsonElement

internal class BooleanParser : BaseResponseParser<Boolean>() {
    override fun parseData(data: JsonElement): Boolean {
        return data.asBoolean
    }
}
