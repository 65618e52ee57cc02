package app.api

import android.content.Context
import app.model.AppSettings
import app.response.parsers.ViewSettingsParser

class ViewSettingsRequest(
    context: Context
) : ApiRequest<AppSettings>(
    context = context,
    method = "GET",
    path = "/auth/getViewSettings",
    parser = ViewSettingsParser(),
    false
) {
    init {
        addInt("whitelabelId", 11)
        addInt("backendVersion", 15)
    }
}
