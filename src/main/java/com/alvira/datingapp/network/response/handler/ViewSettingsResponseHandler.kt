/*
 * Maps the payload onto a ViewSettings object with a new Gson instance, so keys follow that
 * class's field mapping.
 */
package com.alvira.datingapp.network.response.handler

import com.alvira.datingapp.storage.model.ViewSettings
import com.google.gson.Gson
import com.google.gson.JsonElement

class ViewSettingsResponseHandler : ResponseHandler<ViewSettings?>() {

    override fun deserializeData(data: JsonElement): ViewSettings {
        return Gson().fromJson(data, ViewSettings::class.java)
    }
}
