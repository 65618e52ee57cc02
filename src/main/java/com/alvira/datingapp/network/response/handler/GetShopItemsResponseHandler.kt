/*
 * Parses the response content, a JSON array of shop items, into List<ShopItem>, using a TypeToken
 * so Gson knows the element type at runtime.
 */
package com.alvira.datingapp.network.response.handler

import com.alvira.datingapp.storage.model.ShopItem
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

class GetShopItemsResponseHandler : ResponseHandler<List<ShopItem>>() {

    override fun deserializeData(data: JsonElement): List<ShopItem> {
        val shopItemsListType = object : TypeToken<List<ShopItem>>() {}.type

        return Gson().fromJson(data, shopItemsListType)
    }
}
