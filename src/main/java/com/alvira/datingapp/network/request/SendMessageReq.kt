/*
 * Packs chat messages into one JSON array sent as the messages parameter of a POST to
 * /chat/sendMessage. Each ChatMessage becomes one object with recipient, text, client id and shop
 * item id; gif details and a resend flag are added only when they apply.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import android.text.TextUtils
import com.alvira.datingapp.network.response.handler.SendMessageResponseHandler
import com.alvira.datingapp.network.response.model.SendMessageBackendResponse
import com.alvira.datingapp.storage.model.ChatMessage
import com.alvira.datingapp.storage.model.enums.ShopItemType
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

class SendMessageReq(context: Context, messages: List<ChatMessage>) :
  BaseRequest<SendMessageBackendResponse>(
      context, "POST", "/chat/sendMessage", SendMessageResponseHandler()) {

  init {
    val msgArray = JsonArray()
    for (chatMessage in messages) {
      val message = JsonObject()
      message.add("foreignUserId", JsonPrimitive(chatMessage.foreignUserId))
      message.add("message", JsonPrimitive(chatMessage.message))
      // The gif object is added only for GIF messages with a non-empty giphyId; other GIF messages
      // go without it.
      if (chatMessage.type == ShopItemType.GIF) {
        if (!TextUtils.isEmpty(chatMessage.giphyId)) {
          val gif = JsonObject()
          gif.add("id", JsonPrimitive(chatMessage.giphyId))
          gif.add("search", JsonPrimitive(chatMessage.giphySearch))
          gif.add("slug", JsonPrimitive(chatMessage.giphySlug))
          message.add("gif", gif)
        }
      }
      message.add("clientMessageId", JsonPrimitive(chatMessage.clientId))
      message.add("shopItemId", JsonPrimitive(chatMessage.shopItemId))
      // A counter of 2 or more adds alreadySent=true; a counter of 0 or 1 leaves the key out.
      if (chatMessage.sendBackendAttemptCounter > 1) {
        message.add("alreadySent", JsonPrimitive(true))
      }
      msgArray.add(message)
    }
    addParam("messages", msgArray.toString())
  }
}
