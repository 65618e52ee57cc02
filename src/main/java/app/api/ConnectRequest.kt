/*
 * Builds a GET to /auth/newConnect that carries the shared device parameter block and the login
 * type, and parses the reply into a User with UserDetailParser. The init block adds the common
 * parameters first. The caller then adds the credentials that fit the provider by calling one or
 * more setters before the request runs. Each setter only appends parameters.
 */
package app.api

import android.content.Context
import android.text.TextUtils
import app.auth.AuthProvider
import app.dialogs.Md5Hasher
import app.model.User
import app.response.parsers.UserDetailParser
import app.social.Gender
import app.state.AppContainer

class ConnectRequest(
    context: Context,
    private val connectType: AuthProvider
) : RequestExecutor<User>(
    context = context,
    method = "GET",
    path = "/auth/newConnect",
    parser = UserDetailParser(),
    false
) {
    init {
        val client = AppContainer.get(context).adTracking
        // Uses the same helper as RegisterDeviceRequest and TrackInstallRequest, so a change to
        // that helper also changes this request.
        RegisterDeviceRequest.addDeviceParams(context, client, this)
        addString("loginType", connectType.type)
    }

    fun useGoogleOneTap() {
        addString("subType", "GoogleOneTap")
    }

    fun setAuthCode(code: String?) {
        // A null or empty code adds nothing, so the request is left as it was.
        if (!TextUtils.isEmpty(code)) {
            addString("authCode", code)
        }
    }

    fun setToken(token: String) {
        addString("token", token)
    }

    fun setCredentials(email: String, password: String) {
        addString("ident", email)
        // Only the output of Md5Hasher.encryptMd5 is added here, never the raw password string.
        addString("password", Md5Hasher.encryptMd5(password))
    }

    fun setRegistrationDetails(
        email: String,
        password: String,
        username: String,
        gender: Gender,
        birthday: String?
    ) {
        addString("email", email)
        // Handles the password the same way as setCredentials, through Md5Hasher.encryptMd5.
        addString("password", Md5Hasher.encryptMd5(password))
        addString("username", username)
        addInt("gender", gender.id)
        // birthday may be null and goes to addString unchecked, unlike setAuthCode, which drops
        // empty values.
        addString("birthday", birthday)
    }
}
