package app.api

import android.content.Context
import app.response.parsers.UpdateDataParser
import com.alvira.datingapp.network.response.model.UpdateDataResponse

/**
 * Sends a GET to /stream/getUpdateData with the caller's timestamp; UpdateDataParser turns the
 * reply into an UpdateDataResponse.
 */
class UpdateDataRequest(
    context: Context,
    timestamp: Long
) : RequestExecutor<UpdateDataResponse>(
    context = context,
    method = "GET",
    path = "/stream/getUpdateData",
    parser = UpdateDataParser()
) {
    init {
        addLong("timestamp", timestamp)
    }
}
