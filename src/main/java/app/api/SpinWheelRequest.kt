package app.api

import android.content.Context
import app.response.parsers.GameWinDataParser
import com.alvira.datingapp.network.response.model.GameWinData as SlotsResponse

class SpinWheelRequest(
    context: Context
) : ApiRequest<SlotsResponse>(
    context = context,
    method = "GET",
    path = "/game/spinWheel",
    parser = GameWinDataParser()
)
