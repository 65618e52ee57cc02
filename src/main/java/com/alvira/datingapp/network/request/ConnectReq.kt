/*
 * Builds the sign-in or registration call to /auth/newConnect, parsed into a User. Construction
 * adds the client defaults and the login type; the caller then adds one credential set through a
 * setCredentials overload, plus any optional extras.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import android.text.TextUtils
import com.alvira.datingapp.network.response.handler.UserResponseHandler
import com.alvira.datingapp.storage.model.User
import com.alvira.datingapp.storage.model.enums.Gender
import d3.ClientManager
import f3.PasswordHasher
import app.auth.AuthProvider

class ConnectReq(
  context: Context,
  var connectType: AuthProvider,
) :
  BaseRequest<User>(context, "GET", "/auth/newConnect", UserResponseHandler(), false) {

  /**
   * loginType is read only here, so reassigning connectType later leaves the value already added
   * unchanged.
   */
  init {
    ClientConnectReq.addDefaults(
        context, ClientManager.get(context).client, this)
    addParam("loginType", connectType.type)
  }

  fun setCredentials(token: String) {
    addParam("token", token)
  }

  /**
   * In this overload the email goes under the key ident, while the registration overload sends it
   * under email.
   */
  fun setCredentials(email: String, password: String) {
    addParam("ident", email)
    addParam("password", PasswordHasher.hash(password))
  }

  fun setCredentials(email: String, password: String, username: String, gender: Gender, birthday: String?) {
    addParam("email", email)
    addParam("password", PasswordHasher.hash(password))
    addParam("username", username)
    addParam("gender", gender.id)
    addParam("birthday", birthday)
  }

  fun activateOneTap() {
    addParam("subType", "GoogleOneTap")
  }

  fun addAuthCode(authCode: String?) {
    // A null or empty code adds nothing, so no empty authCode key is sent.
    if (TextUtils.isEmpty(authCode)) return
    addParam("authCode", authCode)
  }
}
