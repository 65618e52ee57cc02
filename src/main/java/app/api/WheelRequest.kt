package app.api

import android.content.Context
import app.response.parsers.GameDataParser
import com.alvira.datingapp.network.response.model.GameData

/**
 * Sends a parameterless GET to /game/getWheel; GameDataParser turns the reply into a GameData.
 */
class WheelRequest(
    context: Context
) : RequestExecutor<GameData>(
    context = context,
    method = "GET",
    path = "/game/getWheel",
    parser = GameDataParser()
)
