/*
 * Maps the response content onto GameWinData with Gson; SpinWheelReq uses this handler for the
 * result of a wheel spin.
 */
package com.alvira.datingapp.network.response.handler

import com.alvira.datingapp.network.response.model.GameWinData
import com.google.gson.Gson
import com.google.gson.JsonElement

class GameWinDataResponseHandler : ResponseHandler<GameWinData>() {

    override fun deserializeData(data: JsonElement): GameWinData =
        Gson().fromJson(data, GameWinData::class.java)
}
