/*
 * Builds a GET request for /stream/getUpdateData that passes the given timestamp as the only
 * parameter added here, and parses the reply into UpdateDataResponse.
 */
package com.alvira.datingapp.network.request

import android.content.Context

import com.alvira.datingapp.network.response.handler.UpdateDataResponseHandler
import com.alvira.datingapp.network.response.model.UpdateDataResponse

class UpdateDataReq(context: Context, timestamp: Long) : BaseRequest<UpdateDataResponse>(
    context,
    "GET",
    "/stream/getUpdateData",
    UpdateDataResponseHandler()
) {

    init {
        addParam("timestamp", timestamp)
    }
}
