/*
 * Sends a parameterless GET to /stream/hotspots, and HotspotListParser turns the reply into a list
 * of Hotspot.
 */
package app.api

import android.content.Context
import com.alvira.datingapp.storage.model.Hotspot
import app.response.parsers.HotspotListParser

class HotspotsRequest(
    context: Context
) : RequestExecutor<List<Hotspot>>(
    context = context,
    method = "GET",
    path = "/stream/hotspots",
    parser = HotspotListParser()
)
