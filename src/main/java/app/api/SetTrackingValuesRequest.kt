package app.api

import android.content.Context
import app.model.EventLog
import app.response.parsers.BooleanParser
import org.json.JSONArray

/**
 * Sends a POST to /tracking/setTrackingValues that collects each EventLog payload into an org.json
 * JSONArray and sends its string form as actions; BooleanParser reads the reply.
 */
class SetTrackingValuesRequest(
    context: Context,
    items: List<EventLog>
) : RequestExecutor<Boolean>(
    context = context,
    method = "POST",
    path = "/tracking/setTrackingValues",
    parser = BooleanParser(),
    false
) {
    init {
        val array = JSONArray()
        for (item in items) {
            // Payloads keep the order of the list, and an empty list sends [].
            array.put(item.payload)
        }
        addString("actions", array.toString())
    }
}
