/*
 * Loads ViewSettings from /auth/getViewSettings and sends the fixed whitelabel id and backend
 * version constants with every call.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import com.alvira.datingapp.network.response.handler.ViewSettingsResponseHandler
import com.alvira.datingapp.storage.model.ViewSettings

class GetViewSettingReq(context: Context) :
  BaseRequest<ViewSettings>(
      context, "GET", "/auth/getViewSettings", ViewSettingsResponseHandler(), false) {

  init {
    addParam("whitelabelId", ID)
    addParam("backendVersion", 15)
  }

  /**
   * ID is private to this request and is used only as the whitelabelId parameter.
   */
  private companion object {
    private const val ID = 11
  }
}
