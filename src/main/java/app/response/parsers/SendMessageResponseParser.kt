/*
 * Decodes the content returned after sending a message into a SendMessageBackendResponse by
 * matching JSON keys to fields.
 */
package app.response.parsers

import com.alvira.datingapp.network.response.model.SendMessageBackendResponse
import com.google.gson.Gson
import com.google.gson.JsonElement

class SendMessageResponseParser : BaseResponseParser<SendMessageBackendResponse>() {
    override fun parseData(data: JsonElement): SendMessageBackendResponse {
        return Gson().fromJson(data, SendMessageBackendResponse::class.java)
    }
}
