/*
 * One reward field of a game, parsed by Gson, with coin and free-item counters kept alongside it.
 * The text stays empty until initText builds it from type and amount.
 */
package com.alvira.datingapp.network.response.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import com.hitperformance.whatsflirt.R
import app.rewards.RewardType

class GameWinData {
    @SerializedName("type")
    var type: RewardType = RewardType.COINS
    var coinsCount: Int = 0
    var coinsCountBeforeWin: Int = 0
    var freeItems: Int = 0
    var freeItemsBeforeWin: Int = 0

    @SerializedName("amount")
    var amount: Int = 0
    var text: String = ""

    var coinsWon: Int = 0
    var freeGamesWon: Int = 0

    @SerializedName("slots")
    var slots: List<Int> = emptyList()

    fun initText(context: Context) {

        // For example, COINS with amount 50 gives "50 Coins". Any other type with amount 3 gives
        // "3 " plus the free_games string, and an amount of 1 or less uses the free_game string
        // alone.
        text = when (type) {
            RewardType.COINS -> "$amount Coins"
            else -> if (amount > 1) "$amount " + context.getString(R.string.free_games)
            else context.getString(R.string.free_game)
        }
    }
}
