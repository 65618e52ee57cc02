/*
 * Reads the whole response content as a single JSON boolean value.
 */
package com.alvira.datingapp.network.response.handler

import com.google.gson.JsonElement

class BooleanResponseHandler : ResponseHandler<Boolean>() {

    override fun deserializeData(data: JsonElement): Boolean = data.asBoolean
}
