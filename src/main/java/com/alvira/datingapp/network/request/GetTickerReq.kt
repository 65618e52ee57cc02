/*
 * Parameterless GET to /stream/getTickerBatch that yields a list of Ticker through
 * TickerResponseHandler.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import com.alvira.datingapp.network.response.handler.TickerResponseHandler
import com.alvira.datingapp.storage.model.Ticker

class GetTickerReq(context: Context) :
  BaseRequest<List<Ticker>>(
      context, "GET", "/stream/getTickerBatch", TickerResponseHandler())
