/*
 * Parses a JSON array of users into a list of User with Gson, using a TypeToken so the generic
 * element type is known at runtime.
 */
package com.alvira.datingapp.network.response.handler

import com.alvira.datingapp.storage.model.User
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

class UserListResponseHandler : ResponseHandler<List<User>?>() {

    override fun deserializeData(data: JsonElement): List<User> {
        val listType = object : TypeToken<List<User?>?>() {}.type
        return Gson().fromJson(data, listType)
    }
}
