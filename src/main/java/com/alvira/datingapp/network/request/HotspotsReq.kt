/*
 * Parameterless GET to /stream/hotspots that yields a list of Hotspot through
 * HotspotsResponseHandler.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import com.alvira.datingapp.network.response.handler.HotspotsResponseHandler
import com.alvira.datingapp.storage.model.Hotspot

class HotspotsReq(context: Context) :
  BaseRequest<List<Hotspot>>(
      context, "GET", "/stream/hotspots", HotspotsResponseHandler())
