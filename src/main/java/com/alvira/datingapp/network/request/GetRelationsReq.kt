/*
 * Loads users in one relation state from /stream/getRelations, with up to limit entries (20 by
 * default) and maxTimestamp passed through unchanged.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import com.alvira.datingapp.network.response.handler.UserListResponseHandler
import com.alvira.datingapp.storage.model.User
import com.alvira.datingapp.storage.model.enums.RelationState

class GetRelationsReq(
  context: Context,
  relation: RelationState,
  maxTimestamp: Long,
  limit: Int = 20,
) :
  BaseRequest<List<User>>(context, "GET", "/stream/getRelations", UserListResponseHandler()) {

  init {
    addParam("type", relation.backendType)
    addParam("maxTimestamp", maxTimestamp)
    addParam("limit", limit)
    // Only the FAVORITE state adds showReceivedFavs=true; every other state omits the key.
    if (relation == RelationState.FAVORITE) addParam("showReceivedFavs", true)
  }
}
