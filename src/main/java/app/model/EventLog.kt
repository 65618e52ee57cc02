/*
 * Builds one analytics event as a JSON string: `logEvent` writes the current time, the event id
 * and the usable parameters into `payload`; `timestamp` is left untouched.
 */
package app.model

import android.text.TextUtils
import app.analytics.AnalyticsParam
import org.json.JSONObject

class EventLog {
    var timestamp = 0L
    var payload = ""

    fun logEvent(eventId: String, args: Array<AnalyticsParam>) {
        val eventJson = JSONObject()

        eventJson.put("ts", System.currentTimeMillis())
        eventJson.put("eventId", eventId)

        for (arg in args) {
            // Parameters with an empty key or value are dropped. A repeated key, or a key such as
            // "ts", overwrites the earlier value.
            if (!TextUtils.isEmpty(arg.key) && !TextUtils.isEmpty(arg.value)) {
                eventJson.put(arg.key, arg.value)
            }
        }

        payload = eventJson.toString()
    }
}
