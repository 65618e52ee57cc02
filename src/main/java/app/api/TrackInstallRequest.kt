package app.api

import android.content.Context
import app.model.AdTracking
import app.response.parsers.BooleanParser

/**
 * Sends a POST to /action/trackInstall carrying the shared device parameter block and a local
 * timestamp; BooleanParser reads the reply.
 */
class TrackInstallRequest(
    context: Context,
    client: AdTracking
) : RequestExecutor<Boolean>(
    context = context,
    method = "POST",
    path = "/action/trackInstall",
    parser = BooleanParser(),
    false
) {
    init {
        RegisterDeviceRequest.addDeviceParams(context, client, this)
        // localTsp is the device clock in epoch milliseconds when the request is built, not when
        // it is sent.
        addLong("localTsp", System.currentTimeMillis())
    }
}
