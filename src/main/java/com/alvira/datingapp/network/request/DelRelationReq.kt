/*
 * Posts the given user ids to /friendship/setRelationship to remove those relations, with remove
 * always set to true.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import com.alvira.datingapp.network.response.handler.BooleanResponseHandler
import com.google.gson.JsonArray

class DelRelationReq(context: Context, ids: List<String>) :
  BaseRequest<Boolean>(context, "POST", "/friendship/setRelationship", BooleanResponseHandler()) {

  init {
    val jsonFav = JsonArray()
    for (id in ids) {
      jsonFav.add(id)
    }
    // The ids travel as one JSON array string; for example, ids a and b become ["a","b"].
    addParam("favorite", jsonFav.toString())
    addParam("remove", true)
  }
}
