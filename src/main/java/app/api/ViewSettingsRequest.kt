package app.api

import android.content.Context
import com.alvira.datingapp.storage.model.ViewSettings
import app.response.parsers.ViewSettingsParser

/**
 * Sends a GET to /auth/getViewSettings with only two fixed values; ViewSettingsParser turns the
 * reply into a ViewSettings.
 */
class ViewSettingsRequest(
    context: Context
) : RequestExecutor<ViewSettings>(
    context = context,
    method = "GET",
    path = "/auth/getViewSettings",
    parser = ViewSettingsParser(),
    false
) {
    init {
        // These two values match the ones addDeviceParams sends, so a change in one place means
        // checking the other.
        addInt("whitelabelId", 11)
        addInt("backendVersion", 15)
    }
}
