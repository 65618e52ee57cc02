/*
 * Maps the response content straight onto GameData with Gson, without validating any of the parsed
 * fields.
 */
package com.alvira.datingapp.network.response.handler

import com.alvira.datingapp.network.response.model.GameData
import com.google.gson.Gson
import com.google.gson.JsonElement

class GameDataResponseHandler : ResponseHandler<GameData>() {

    override fun deserializeData(data: JsonElement): GameData =
        Gson().fromJson(data, GameData::class.java)
}
