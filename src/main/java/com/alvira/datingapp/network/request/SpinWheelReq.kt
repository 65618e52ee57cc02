/*
 * Builds a GET request to /game/spinWheel, and GameWinDataResponseHandler parses the reply's
 * content into GameWinData.
 */
package com.alvira.datingapp.network.request

import android.content.Context

import com.alvira.datingapp.network.response.handler.GameWinDataResponseHandler
import com.alvira.datingapp.network.response.model.GameWinData

class SpinWheelReq(context: Context) : BaseRequest<GameWinData>(
    context,
    "GET",
    "/game/spinWheel",
    GameWinDataResponseHandler()
) {

}
