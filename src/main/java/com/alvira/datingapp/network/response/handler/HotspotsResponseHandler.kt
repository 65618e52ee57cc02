/*
 * Turns the response content, a JSON array, into a List<Hotspot>; the TypeToken carries the
 * generic element type that a plain class literal cannot express.
 */
package com.alvira.datingapp.network.response.handler

import com.alvira.datingapp.storage.model.Hotspot
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

class HotspotsResponseHandler : ResponseHandler<List<Hotspot>>() {

    override fun deserializeData(data: JsonElement): List<Hotspot> {
        val hotspotsType = object : TypeToken<List<Hotspot>>() {}.type

        return Gson().fromJson(data, hotspotsType)
    }
}
