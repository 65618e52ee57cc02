/*
 * Searches locations by text at /location/searchLocation, parsed into a list of SearchLocation.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import com.alvira.datingapp.network.response.handler.SearchLocationResponseHandler
import com.alvira.datingapp.storage.model.SearchLocation

class SearchLocationReq(context: Context, search: String) :
  BaseRequest<List<SearchLocation>>(
      context, "GET", "/location/searchLocation", SearchLocationResponseHandler()) {

  init {
    addParam("search", search)
    // The result limit is fixed at 5 on every call.
    addParam("limit", 5)
  }
}
