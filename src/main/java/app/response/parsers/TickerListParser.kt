package app.response.parsers

import android.util.Log
import app.model.TickerMessage
import app.navigation.Screen
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

internal class TickerListParser : BaseResponseParser<List<TickerMessage>>() {
    override fun parseData(data: JsonElement): List<TickerMessage> {
        val type = object : TypeToken<List<TickerMessage>>() {}.type
        val intermediateResult: List<TickerMessage> = Gson().fromJson(data, type)

        // Entries whose type could not be parsed are looked at again
        try {
            val size = intermediateResult.size
            for (i in 0 until size) {
                val tmpLink = intermediateResult.get(i)
                if (tmpLink.type == null) {
                    if (data.isJsonArray && data.asJsonArray.get(i).isJsonObject && (data.asJsonArray.get(i).asJsonObject.has(
                            "type"
                        ))
                    ) {
                        tmpLink.type = Screen.fromName(data.asJsonArray.get(i).asJsonObject.get("type").asString)
                    } else {
                        tmpLink.type = Screen.STREAM
                    }
                }
            }
        } catch (ex: java.lang.Exception) {
            Log.e("TickerresponseHandler", "Fuck you old backend :)$ex")
        }

        return intermediateResult
    }
}
