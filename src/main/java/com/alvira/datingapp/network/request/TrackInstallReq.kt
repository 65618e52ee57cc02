/*
 * Builds a POST to /action/trackInstall that carries the client parameters added by
 * ClientConnectReq.addDefaults plus the device's current epoch-millisecond time, and expects a
 * boolean reply.
 */
package com.alvira.datingapp.network.request

import android.content.Context

import com.alvira.datingapp.network.response.handler.BooleanResponseHandler
import com.alvira.datingapp.storage.model.Client

class TrackInstallReq(context: Context, client: Client) :
    BaseRequest<Boolean>(
        context,
        "POST",
        "/action/trackInstall",
        BooleanResponseHandler(),
        false
    ) {

    init {
        ClientConnectReq.addDefaults(context, client, this)
        addParam("localTsp", System.currentTimeMillis())
    }
}
