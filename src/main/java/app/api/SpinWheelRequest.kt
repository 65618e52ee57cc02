package app.api

import android.content.Context
import app.response.parsers.GameWinDataParser
import app.response.SlotsResponse

class SpinWheelRequest(
    context: Context
) : ApiRequest<SlotsResponse>(
    context = context,
    method = "GET",
    path = "/game/spinWheel",
    parser = GameWinDataParser()
)
