/*
 * Converts the response content into a List<SearchLocation> with Gson, using a TypeToken to keep
 * the element type; content that is not an array fails to parse.
 */
package com.alvira.datingapp.network.response.handler

import com.alvira.datingapp.storage.model.SearchLocation
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

class SearchLocationResponseHandler : ResponseHandler<List<SearchLocation>>() {

    override fun deserializeData(data: JsonElement): List<SearchLocation> {
        // backend returns a list of SearchLocations
        val type = object : TypeToken<List<SearchLocation>>() {}.type

        return Gson().fromJson(data, type)
    }
}
