/*
 * Maps the response content directly onto a Client object, creating a new Gson instance on every
 * call.
 */
package com.alvira.datingapp.network.response.handler

import com.alvira.datingapp.storage.model.Client
import com.google.gson.Gson
import com.google.gson.JsonElement

class ClientResponseHandler : ResponseHandler<Client>() {

    override fun deserializeData(data: JsonElement): Client =
        Gson().fromJson(data, Client::class.java)
}
