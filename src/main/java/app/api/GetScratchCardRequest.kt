/*
 * Gets scratch card game data. The only query values are the auth values that RequestExecutor
 * adds.
 */
package app.api

import android.content.Context
import com.alvira.datingapp.network.response.model.GameWinData
import app.response.parsers.GameWinDataParser

class GetScratchCardRequest(context: Context)
    : RequestExecutor<GameWinData>(context, "GET", "/game/getScratchCard", GameWinDataParser()) {

}
