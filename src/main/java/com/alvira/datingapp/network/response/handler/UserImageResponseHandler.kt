/*
 * Parses a JSON array into a list of strings; the TypeToken keeps the element type that erasure
 * would otherwise drop.
 */
package com.alvira.datingapp.network.response.handler

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

class UserImageResponseHandler : ResponseHandler<List<String?>?>() {
    override fun deserializeData(data: JsonElement): List<String?> {
        val listType = object : TypeToken<List<String?>?>() {}.type
        return Gson().fromJson(data, listType)
    }
}
