package app.api

import android.content.Context
import app.model.UserState
import app.response.parsers.BooleanParser
import com.google.gson.JsonArray as h_2
import com.google.gson.JsonObject as n_2
import com.google.gson.JsonPrimitive as q_2

class SetRelationRequest(
    context: Context,
    items: List<UserState>
) : ApiRequest<Boolean>(
    context = context,
    method = "POST",
    path = "/friendship/setRelation",
    parser = BooleanParser()
) {
    init {
        val array = h_2()
        for (item in items) {
            val obj = n_2()
            obj.add("type", q_2(item.state.backendType))
            obj.add("userId", q_2(item.foreignUserId))
            obj.addProperty("removeRelations", true)
            array.add(obj)
        }
        addString("relations", array.toString())
    }
}
