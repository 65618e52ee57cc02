/*
 * Decodes the response content into a GameWinData object by matching JSON keys to its fields.
 */
package app.response.parsers

import com.alvira.datingapp.network.response.model.GameWinData
import com.google.gson.Gson
import com.google.gson.JsonElement

internal class GameWinDataParser : BaseResponseParser<GameWinData>() {
    override fun parseData(data: JsonElement): GameWinData {
        return Gson().fromJson(data, GameWinData::class.java)
    }
}
