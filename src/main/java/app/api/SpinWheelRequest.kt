package app.api

import android.content.Context
import app.response.parsers.GameWinDataParser
import com.alvira.datingapp.network.response.model.GameWinData

/**
 * Sends a parameterless GET to /game/spinWheel; GameWinDataParser turns the reply into a
 * GameWinData, the same type RotateSlotsRequest returns.
 */
class SpinWheelRequest(
    context: Context
) : RequestExecutor<GameWinData>(
    context = context,
    method = "GET",
    path = "/game/spinWheel",
    parser = GameWinDataParser()
)
