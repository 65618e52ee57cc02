/*
 * Turns the content of a coin purchase reply into PurchaseCoinsResponse through plain Gson
 * mapping, with no extra checks or defaults.
 */
package com.alvira.datingapp.network.response.handler

import com.alvira.datingapp.network.response.model.PurchaseCoinsResponse
import com.google.gson.Gson
import com.google.gson.JsonElement

class CoinResponseHandler : ResponseHandler<PurchaseCoinsResponse>() {

    override fun deserializeData(data: JsonElement): PurchaseCoinsResponse {
        return Gson().fromJson(data, PurchaseCoinsResponse::class.java)
    }
}
