/*
 * Parses a JSON array into Ticker objects, then fills in each entry whose view Gson left null. The
 * view comes from that element's "type" string via Screen.fromName, or is Screen.STREAM when there
 * is none.
 */
package com.alvira.datingapp.network.response.handler

import android.util.Log
import com.alvira.datingapp.storage.model.Ticker
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import app.navigation.Screen

class TickerResponseHandler : ResponseHandler<List<Ticker>>() {
    override fun deserializeData(data: JsonElement): List<Ticker> {
        val listType = object : TypeToken<List<Ticker?>?>() {}.type
        val result = Gson().fromJson<List<Ticker>>(data, listType)
        try {
            val len = result.size
            for (i in 0 until len) {
                if (result[i].view == null) {
                    // Index i lines up with the raw array because result was parsed from the same
                    // data. Any non-array payload, non-object element or missing "type" key falls
                    // back to STREAM.
                    if (!data.isJsonArray || !data.asJsonArray[i].isJsonObject || !data.asJsonArray[i].asJsonObject.has("type")) result[i].view =
                        Screen.STREAM
                    else result[i].view = Screen.fromName(data.asJsonArray[i].asJsonObject["type"].asString)
                }
            }
        } catch (ex: Exception) {
            // Any exception in the loop is only logged, so entries handled before the failure keep
            // their filled-in view and later ones stay as parsed.
            Log.e("TickerresponseHandler", "Fuck you old backend :)$ex")
        }
        return result
    }
}
