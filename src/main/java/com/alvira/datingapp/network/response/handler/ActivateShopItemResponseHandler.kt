/*
 * Maps the response content straight onto ActivateShopItemResponse with a fresh Gson instance,
 * matching JSON keys to the class's fields the way Gson does by default.
 */
package com.alvira.datingapp.network.response.handler

import com.alvira.datingapp.network.response.model.ActivateShopItemResponse
import com.google.gson.Gson
import com.google.gson.JsonElement

class ActivateShopItemResponseHandler : ResponseHandler<ActivateShopItemResponse>() {

    override fun deserializeData(data: JsonElement): ActivateShopItemResponse {
        // map to ActivateShopItemResponse using Gson
        return Gson().fromJson(data, ActivateShopItemResponse::class.java)
    }
}
