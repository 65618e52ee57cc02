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
            // Index i assumes the mapped list and the raw array share the same order.
            for (i in intermediateResult.indices) {
                val ticker = intermediateResult.get(i)
                if (ticker.type == null) {
                    if (data.isJsonArray && data.asJsonArray.get(i).isJsonObject && (data.asJsonArray.get(i).asJsonObject.has(
                            "type"
                        ))
                    ) {
                        ticker.type = Screen.fromName(data.asJsonArray.get(i).asJsonObject.get("type").asString)
                    } else {
                        ticker.type = Screen.STREAM
                    }
                }
            }
        } catch (ex: java.lang.Exception) {
            Log.e("TickerresponseHandler", "Fuck you old backend :)$ex")
        }

        return intermediateResult
    }
}
