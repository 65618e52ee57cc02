package app.api

import android.content.Context
import app.model.UserState
import app.response.parsers.BooleanParser
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

/**
 * Sends a POST to /friendship/setRelation that writes each UserState as an object holding its
 * state's backendType and the foreign user id, all in one JSON array string under relations;
 * BooleanParser reads the reply.
 */
class SetRelationRequest(
    context: Context,
    items: List<UserState>
) : RequestExecutor<Boolean>(
    context = context,
    method = "POST",
    path = "/friendship/setRelation",
    parser = BooleanParser()
) {
    init {
        val array = JsonArray()
        for (item in items) {
            val obj = JsonObject()
            obj.add("type", JsonPrimitive(item.state.backendType))
            obj.add("userId", JsonPrimitive(item.foreignUserId))
            // Every entry has removeRelations set to true, and this class gives no way to send
            // false.
            obj.addProperty("removeRelations", true)
            array.add(obj)
        }
        addString("relations", array.toString())
    }
}
