/*
 * Game setup filled by Gson, whose win fields come from the JSON key "fields"; the game type is
 * WHEEL when the payload omits it.
 */
package com.alvira.datingapp.network.response.model

import app.model.ShopItem
import com.google.gson.annotations.SerializedName
import app.navigation.GameType

class GameData {
    @SerializedName("fields")
    var items: ArrayList<GameWinData> = ArrayList()
    var game: GameType = GameType.WHEEL
    var shopItem: ShopItem? = null
    var imageIds: List<Int> = ArrayList()
}
