/*
 * Sends a POST to /user/clearCounter naming the counter by its type's backendKey and, optionally,
 * an id; BooleanParser reads the reply.
 */
package app.api

import android.content.Context
import app.counter.CounterType
import app.response.parsers.BooleanParser

class ClearCounterRequest(
    context: Context,
    type: CounterType,
    id: String?
) : RequestExecutor<Boolean>(
    context = context,
    method = "POST",
    path = "/user/clearCounter",
    parser = BooleanParser()
) {
    init {
        addString("type", type.backendKey)
        // A null id leaves the parameter out completely instead of sending an empty value.
        id?.let { addString("id", it) }
    }
}
