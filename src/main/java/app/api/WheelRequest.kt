package app.api

import android.content.Context
import app.response.parsers.GameDataParser
import com.alvira.datingapp.network.response.model.GameData as WheelData

class WheelRequest(
    context: Context
) : ApiRequest<WheelData>(
    context = context,
    method = "GET",
    path = "/game/getWheel",
    parser = GameDataParser()
)
