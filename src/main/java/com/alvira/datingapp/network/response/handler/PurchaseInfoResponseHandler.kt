package com.alvira.datingapp.network.response.handler

import com.alvira.datingapp.network.response.model.PurchaseInfo
import com.google.gson.Gson
import com.google.gson.JsonElement

class PurchaseInfoResponseHandler : ResponseHandler<PurchaseInfo>()
{
    override fun deserializeData(data: JsonElement): PurchaseInfo {
        return Gson().fromJson(data, PurchaseInfo::class.java)
    }
}
