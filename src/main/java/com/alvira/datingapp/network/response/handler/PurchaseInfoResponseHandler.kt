/*
 * Deserializes purchase method information from the response content into MethodsData through a
 * straight Gson mapping, adding no defaults.
 */
package com.alvira.datingapp.network.response.handler

import com.alvira.datingapp.network.response.model.MethodsData
import com.google.gson.Gson
import com.google.gson.JsonElement

class PurchaseInfoResponseHandler : ResponseHandler<MethodsData>()
{
    override fun deserializeData(data: JsonElement): MethodsData {
        return Gson().fromJson(data, MethodsData::class.java)
    }
}
