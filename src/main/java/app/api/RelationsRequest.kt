/*
 * Sends a GET to /stream/getRelations for one relation type, paged by maxTimestamp and limit;
 * UserListParser turns the reply into a list of User.
 */
package app.api

import android.content.Context
import app.model.User
import app.response.parsers.UserListParser
import app.social.RelationType

class RelationsRequest(
    context: Context,
    relation: RelationType,
    maxTimestamp: Long,
    limit: Int
) : RequestExecutor<List<User>>(
    context = context,
    method = "GET",
    path = "/stream/getRelations",
    parser = UserListParser()
) {
    init {
        addString("type", relation.backendType)
        addLong("maxTimestamp", maxTimestamp)
        addInt("limit", limit)
        // Only FAVORITE adds showReceivedFavs=true; other types send just type, maxTimestamp and
        // limit.
        if (relation == RelationType.FAVORITE) {
            addBoolean("showReceivedFavs", true)
        }
    }
}
