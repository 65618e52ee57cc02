/*
 * Decodes the response content into a GameData object by matching JSON keys to its fields.
 */
package app.response.parsers

import com.alvira.datingapp.network.response.model.GameData
import com.google.gson.Gson
import com.google.gson.JsonElement

class GameDataParser : BaseResponseParser<GameData>() {
    override fun parseData(data: JsonElement): GameData {
        return Gson().fromJson(data, GameData::class.java)
    }
}
