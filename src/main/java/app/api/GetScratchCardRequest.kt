package app.api

import android.content.Context
import com.alvira.datingapp.network.response.model.GameWinData as SlotsResponse
import app.response.parsers.GameWinDataParser

class GetScratchCardRequest(context: Context)
    : RequestExecutor<SlotsResponse>(context, "GET", "/game/getScratchCard", GameWinDataParser()) {

}
