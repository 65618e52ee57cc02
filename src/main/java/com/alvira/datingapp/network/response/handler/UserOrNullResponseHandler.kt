/*
 * Maps the payload onto a single User and returns a nullable result, so a JSON null payload comes
 * back as null.
 */
package com.alvira.datingapp.network.response.handler

import com.alvira.datingapp.storage.model.User
import com.google.gson.Gson
import com.google.gson.JsonElement

class UserOrNullResponseHandler : ResponseHandler<User?>() {
    override fun deserializeData(data: JsonElement): User? {
        return Gson().fromJson(data, User::class.java)
    }
}
