package app.api

import android.content.Context
import app.response.SlotsResponse
import app.response.parsers.GameWinDataParser

class GetScratchCardRequest(context: Context)
    : RequestExecutor<SlotsResponse>(context, "GET", "/game/getScratchCard", GameWinDataParser()) {

}
