package app.api

import android.content.Context
import com.alvira.datingapp.storage.model.Hotspot
import app.response.parsers.NotificationListParser

class HotspotsRequest(
    context: Context
) : ApiRequest<List<Hotspot>>(
    context = context,
    method = "GET",
    path = "/stream/hotspots",
    parser = NotificationListParser()
)
