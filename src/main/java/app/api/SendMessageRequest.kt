package app.api

import android.content.Context
import android.text.TextUtils
import app.model.Message
import app.response.parsers.SendMessageResponseParser
import app.social.ItemType
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.alvira.datingapp.network.response.model.SendMessageBackendResponse

/**
 * Sends a POST to /chat/sendMessage that serializes a batch of Message objects into one JSON array
 * string under messages; SendMessageResponseParser turns the reply into a
 * SendMessageBackendResponse. Each message becomes an object with the recipient, text,
 * clientMessageId and shopItemId. It can also get a gif object and an alreadySent flag.
 */
class SendMessageRequest(
    context: Context,
    messages: List<Message>
) : RequestExecutor<SendMessageBackendResponse>(
    context = context,
    method = "POST",
    path = "/chat/sendMessage",
    parser = SendMessageResponseParser()
) {
    init {
        val array = JsonArray()
        for (message in messages) {
            val obj = JsonObject()
            obj.add("foreignUserId", JsonPrimitive(message.foreignUserId))
            obj.add("message", JsonPrimitive(message.text))

            // The gif object is built only for GIF messages whose translatedText is non-empty.
            // translatedText supplies its id, and senderName and note fill search and slug.
            if (message.kind == ItemType.GIF && !TextUtils.isEmpty(message.translatedText)) {
                val gif = JsonObject()
                gif.add("id", JsonPrimitive(message.translatedText))
                gif.add("search", JsonPrimitive(message.senderName))
                gif.add("slug", JsonPrimitive(message.note))
                obj.add("gif", gif)
            }

            obj.add("clientMessageId", JsonPrimitive(message.clientMessageId))
            obj.add("shopItemId", JsonPrimitive(message.shopItemId))
            // A sequence of 1 or less leaves alreadySent out; a sequence of 2 adds
            // alreadySent:true.
            if (message.sequence > 1) {
                obj.add("alreadySent", JsonPrimitive(true))
            }
            array.add(obj)
        }
        addString("messages", array.toString())
    }
}
