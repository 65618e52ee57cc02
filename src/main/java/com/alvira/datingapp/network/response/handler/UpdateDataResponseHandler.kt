/*
 * Maps the update payload directly onto UpdateDataResponse with a new Gson instance, so its JSON
 * keys follow that class's SerializedName annotations.
 */
package com.alvira.datingapp.network.response.handler

import com.alvira.datingapp.network.response.model.UpdateDataResponse
import com.google.gson.Gson
import com.google.gson.JsonElement

class UpdateDataResponseHandler : ResponseHandler<UpdateDataResponse?>() {

    override fun deserializeData(data: JsonElement): UpdateDataResponse {
        return Gson().fromJson(data, UpdateDataResponse::class.java)
    }
}
