package app.api

import android.content.Context
import app.response.parsers.GameWinDataParser
import com.alvira.datingapp.network.response.model.GameWinData

/**
 * Sends a GET to /game/rotateSlots with the caller's slots count; GameWinDataParser turns the
 * reply into a GameWinData.
 */
class RotateSlotsRequest(
    context: Context,
    slots: Int
) : RequestExecutor<GameWinData>(
    context = context,
    method = "GET",
    path = "/game/rotateSlots",
    parser = GameWinDataParser()
) {
    init {
        addInt("slots", slots)
    }
}
