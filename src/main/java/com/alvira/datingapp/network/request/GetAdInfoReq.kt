/*
 * Parameterless GET to /tracking/getAdInfo whose reply AdInfoResponseHandler turns into an AdInfo.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import com.alvira.datingapp.network.response.handler.AdInfoResponseHandler
import com.alvira.datingapp.storage.model.AdInfo

class GetAdInfoReq(context: Context) :
  BaseRequest<AdInfo>(context, "GET", "/tracking/getAdInfo", AdInfoResponseHandler())
