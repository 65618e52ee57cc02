/*
 * Deserializes the result of sending a message into SendMessageBackendResponse;
 * ResponseHandler.handleResponse has already done the error checks and piggyback handling, so only
 * the content reaches this class.
 */
package com.alvira.datingapp.network.response.handler

import com.alvira.datingapp.network.response.model.SendMessageBackendResponse
import com.google.gson.Gson
import com.google.gson.JsonElement

class SendMessageResponseHandler : ResponseHandler<SendMessageBackendResponse>() {

    override fun deserializeData(data: JsonElement): SendMessageBackendResponse =
        // map to SendMessageBackendResponse using Gson
        Gson().fromJson(data, SendMessageBackendResponse::class.java)
}
