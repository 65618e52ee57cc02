/*
 * Returns the integer coinCount field of the content object; other fields are ignored.
 */
package app.response.parsers

import com.google.gson.JsonElement

internal class CoinCountParser: BaseResponseParser<Int>() {
    override fun parseData(data: JsonElement): Int {
        return data.asJsonObject.get("coinCount").asInt
    }
}
