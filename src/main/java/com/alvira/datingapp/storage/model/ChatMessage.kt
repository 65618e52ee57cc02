/*
 * Models one chat message. Annotated fields come from the backend JSON, and the remaining fields
 * carry client-side state such as the local id, price, linked shop item and send attempts.
 */
package com.alvira.datingapp.storage.model

import com.alvira.datingapp.storage.model.enums.ShopItemType
import com.google.gson.annotations.SerializedName

class ChatMessage {

    /**
     * Defaults to a plain MESSAGE; shopItemId and shopItem matter for other ShopItemType values.
     */
    @SerializedName("type")
    var type: ShopItemType = ShopItemType.MESSAGE

    @SerializedName("messageId")
    var id: Long = 0

    @SerializedName("timestamp")
    var timestamp: Long = 0

    @SerializedName("message")
    var message: String? = null

    @SerializedName("shopItemId")
    var shopItemId: Int = 0

    @SerializedName("image")
    var image: String? = null

    @SerializedName("userId")
    var senderId: String = ""

    @SerializedName("foreignUserId")
    var foreignUserId: String = ""

    @SerializedName("clientMessageId")
    var clientId: String? = null

    @SerializedName("unread")
    var unread = false

    /**
     * The fields from here on have no SerializedName, so Gson would use their Kotlin names for
     * them.
     */
    var ownId: Long = 0
    var localTimestamp = 0L
    var shopItem: ShopItem? = null
    var price = 0
    var foreignUser: User? = null
    var coinsToLow = false
    /**
     * Starts at 0 on every new instance.
     */
    var sendBackendAttemptCounter = 0

    var giphyId: String = ""
    var giphySlug: String = ""
    var giphySearch: String = ""
}
