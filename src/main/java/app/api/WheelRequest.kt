package app.api

import android.content.Context
import app.response.parsers.GameDataParser
import app.response.WheelData

class WheelRequest(
    context: Context
) : ApiRequest<WheelData>(
    context = context,
    method = "GET",
    path = "/game/getWheel",
    parser = GameDataParser()
)
