package app.api

import android.content.Context
import app.response.parsers.GameWinDataParser
import app.response.SlotsResponse

class RotateSlotsRequest(
    context: Context,
    slots: Int
) : ApiRequest<SlotsResponse>(
    context = context,
    method = "GET",
    path = "/game/rotateSlots",
    parser = GameWinDataParser()
) {
    init {
        addInt("slots", slots)
    }
}
