package app.api

import android.content.Context
import app.response.parsers.BooleanParser
import com.google.gson.JsonArray

/**
 * Sends a POST to /friendship/setRelationship that packs the user ids into a JSON array string
 * under favorite, with remove=true; BooleanParser reads the reply.
 */
class RemoveFavoritesRequest(
    context: Context,
    userIds: List<String>
) : RequestExecutor<Boolean>(
    context = context,
    method = "POST",
    path = "/friendship/setRelationship",
    parser = BooleanParser()
) {
    init {
        val array = JsonArray()
        for (id in userIds) {
            array.add(id)
        }
        // For example, ids a and b serialize as ["a","b"], and an empty list sends [].
        addString("favorite", array.toString())
        addBoolean("remove", true)
    }
}
