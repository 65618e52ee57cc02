/*
 * Maps the response content onto PaymentUrlResponse with Gson and passes through whatever fields
 * the backend provides without checking them.
 */
package com.alvira.datingapp.network.response.handler

import com.alvira.datingapp.network.response.model.PaymentUrlResponse
import com.google.gson.Gson
import com.google.gson.JsonElement

class PaymentUrlResponseHandler : ResponseHandler<PaymentUrlResponse>() {

    override fun deserializeData(data: JsonElement): PaymentUrlResponse =
        Gson().fromJson(data, PaymentUrlResponse::class.java)
}
