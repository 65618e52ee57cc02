/*
 * Decodes the response content into a ViewSettings object by matching JSON keys to its fields.
 */
package app.response.parsers

import com.alvira.datingapp.storage.model.ViewSettings
import com.google.gson.Gson
import com.google.gson.JsonElement

 class ViewSettingsParser : BaseResponseParser<ViewSettings>() {
    override fun parseData(data: JsonElement): ViewSettings {
        return Gson().fromJson(data, ViewSettings::class.java)
    }
}
