package com.alvira.datingapp.storage.model

import com.alvira.datingapp.storage.model.enums.ShopItemType
import com.google.gson.annotations.SerializedName as c_2

class ChatMessage {

    @c_2("type")
    var type: ShopItemType = ShopItemType.MESSAGE

    @c_2("messageId")
    var id: Long = 0

    @c_2("timestamp")
    var timestamp: Long = 0

    @c_2("message")
    var message: String? = null

    @c_2("shopItemId")
    var shopItemId: Int = 0

    @c_2("image")
    var image: String? = null

    @c_2("userId")
    var senderId: String = ""

    @c_2("foreignUserId")
    var foreignUserId: String = ""

    @c_2("clientMessageId")
    var clientId: String? = null

    @c_2("unread")
    var unread = false

    var ownId: Long = 0
    var localTimestamp = 0L
    var shopItem: ShopItem? = null
    var price = 0
    var foreignUser: User? = null
    var coinsToLow = false
    var sendBackendAttemptCounter = 0

    var giphyId: String = ""
    var giphySlug: String = ""
    var giphySearch: String = ""
}
