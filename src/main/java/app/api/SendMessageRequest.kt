package app.api

import android.content.Context
import android.text.TextUtils
import app.model.Message2
import app.response.parsers.SendMessageResponseParser
import app.enums.ItemType
import yf.h_2
import yf.n_2
import yf.q_2
import app.response.BatchSendResult

class SendMessageRequest(
    context: Context,
    messages: List<Message2>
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
            obj.t("foreignUserId", q_2(message.foreignUserId))
            obj.t("message", q_2(message.text))

            if (message.kind == ItemType.GIF && !TextUtils.isEmpty(message.translatedText)) {
                val gif = n_2()
                gif.t("id", q_2(message.translatedText))
                gif.t("search", q_2(message.senderName))
                gif.t("slug", q_2(message.note))
                obj.t("gif", gif)
            }

            obj.t("clientMessageId", q_2(message.clientMessageId))
            obj.t("shopItemId", q_2(message.shopItemId))
            if (message.sequence > 1) {
                obj.t("alreadySent", q_2(true))
            }
            array.u(obj)
        }
        addString("messages", array.toString())
    }
}
