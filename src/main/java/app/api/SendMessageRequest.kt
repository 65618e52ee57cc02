package app.api

import android.content.Context
import android.text.TextUtils
import app.model.Message
import app.response.parsers.SendMessageResponseParser
import app.social.ItemType
import com.google.gson.JsonArray as h_2
import com.google.gson.JsonObject as n_2
import com.google.gson.JsonPrimitive as q_2
import com.alvira.datingapp.network.response.model.SendMessageBackendResponse as BatchSendResult

class SendMessageRequest(
    context: Context,
    messages: List<Message>
) : ApiRequest<BatchSendResult>(
    context = context,
    method = "POST",
    path = "/chat/sendMessage",
    parser = SendMessageResponseParser()
) {
    init {
        val array = h_2()
        for (message in messages) {
            val obj = n_2()
            obj.add("foreignUserId", q_2(message.foreignUserId))
            obj.add("message", q_2(message.text))

            if (message.kind == ItemType.GIF && !TextUtils.isEmpty(message.translatedText)) {
                val gif = n_2()
                gif.add("id", q_2(message.translatedText))
                gif.add("search", q_2(message.senderName))
                gif.add("slug", q_2(message.note))
                obj.add("gif", gif)
            }

            obj.add("clientMessageId", q_2(message.clientMessageId))
            obj.add("shopItemId", q_2(message.shopItemId))
            if (message.sequence > 1) {
                obj.add("alreadySent", q_2(true))
            }
            array.add(obj)
        }
        addString("messages", array.toString())
    }
}
