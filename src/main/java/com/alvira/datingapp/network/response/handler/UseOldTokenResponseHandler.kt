/*
 * Reads the useOld flag from the payload and answers true when the data is not an object or lacks
 * that key.
 */
package com.alvira.datingapp.network.response.handler

import com.google.gson.JsonElement

class UseOldTokenResponseHandler : ResponseHandler<Boolean?>() {
    override fun deserializeData(data: JsonElement): Boolean {
        if (!data.isJsonObject || !data.asJsonObject.has("useOld")) return true
        return data.asJsonObject["useOld"].asBoolean
    }
}
