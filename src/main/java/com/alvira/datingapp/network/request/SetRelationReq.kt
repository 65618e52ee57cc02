/*
 * Posts a batch of relation changes to /friendship/setRelation as one JSON array string and reads
 * the reply as a Boolean.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import com.alvira.datingapp.network.response.handler.BooleanResponseHandler
import com.alvira.datingapp.storage.model.RelationItem
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

class SetRelationReq(context: Context, relations: List<RelationItem>) :
    BaseRequest<Boolean>(context, "POST",
        "/friendship/setRelation", BooleanResponseHandler()) {

  init {
    val jsonRelations = JsonArray()
    for (relationItem in relations) {
      val jsonItem = JsonObject()
      jsonItem.add("type", JsonPrimitive(relationItem.state.backendType))
      jsonItem.add("userId", JsonPrimitive(relationItem.foreignUserId))
      // Every item carries removeRelations=true, so one item for user u becomes its backendType,
      // userId u and removeRelations true; an empty list sends [].
      jsonItem.addProperty("removeRelations", true)
      jsonRelations.add(jsonItem)
    }
    addParam("relations", jsonRelations.toString())
  }
}
