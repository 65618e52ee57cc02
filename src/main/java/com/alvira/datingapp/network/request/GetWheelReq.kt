/*
 * Parameterless GET to /game/getWheel whose reply GameDataResponseHandler parses into GameData.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import com.alvira.datingapp.network.response.handler.GameDataResponseHandler
import com.alvira.datingapp.network.response.model.GameData

class GetWheelReq(context: Context) :
  BaseRequest<GameData>(context, "GET", "/game/getWheel", GameDataResponseHandler())
