/*
 * Sends a batch of stored tracking items to /tracking/setTrackingValues as a single POST and
 * expects a boolean reply.
 */
package com.alvira.datingapp.network.request

import android.content.Context

import com.alvira.datingapp.network.response.handler.BooleanResponseHandler
import com.alvira.datingapp.storage.model.TrackDBItem

import org.json.JSONArray

class TrackReq(context: Context, items: List<TrackDBItem>) :
    BaseRequest<Boolean>(
        context, "POST", "/tracking/setTrackingValues",
        BooleanResponseHandler(), false
    ) {

    init {
        val itemsArray = JSONArray()
        for (item in items) {
            itemsArray.put(item.json)
        }

        // The items travel as one JSON array string in a single parameter, so an empty list sends
        // "[]".
        addParam("actions", itemsArray.toString())
    }
}
