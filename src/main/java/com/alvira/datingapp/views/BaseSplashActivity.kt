package com.alvira.datingapp.views

import android.content.Intent
import app.api.ConnectRequest
import app.auth.AuthProvider
import app.login.FacebookLoginHandler
import app.login.GoogleLoginHandler
import app.login.LoginHandler
import app.login.LoginListener
import app.login.PayPalLoginHandler
import app.model.User
import app.relations.ResultCallback
import app.relations.UserRepository
import com.alvira.datingapp.storage.model.ViewSettings

/**
 * Base of the screens that sign a user in (splash, register, login): runs the sign-in of a provider
 * (Facebook, Google, PayPal) through its [LoginHandler], connects the token it hands back with
 * /auth/newConnect and, once a user is there, opens the main screen.
 */
open class BaseSplashActivity : BasicActivity(), LoginListener {

    /**
     * State of the one sign-in in progress; cleared when it reports a login or a cancel.
     */
    private var loginHandler: LoginHandler? = null
    private var loginProvider: AuthProvider? = null
    private var loginCallback: ResultCallback<User>? = null

    // the settings this screen chose its layout with; settings the device registration brings take effect at the next start
    private val chosenSettings: ViewSettings by lazy { getSettings() }

    fun appSettings(): ViewSettings = chosenSettings

    /** The splash loads the user itself once the device is registered. */
    override fun loadData() {
    }

    /** Signs in silently with Google One Tap (an account that signed in before). */
    fun autoLogin(callback: ResultCallback<User>) {
        // The only caller here that passes startChooser = true.
        authenticate(AuthProvider.GOOGLE, callback, true)
    }

    fun loginWithProvider(provider: AuthProvider, callback: ResultCallback<User>) {
        authenticate(provider, callback)
    }

    fun authenticate(provider: AuthProvider, callback: ResultCallback<User>, startChooser: Boolean = false) {
        loginProvider = provider
        loginCallback = callback
        // a handler per sign-in: it reports one result
        val handler = when (provider) {
            // Any provider not listed here, including LOGIN, gets the Google handler.
            AuthProvider.FACBEOOK -> FacebookLoginHandler(this, this)
            AuthProvider.PAYPAL -> PayPalLoginHandler(this, this)
            else -> GoogleLoginHandler(this, this)
        }
        loginHandler = handler
        handler.start(startChooser)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results only reach the handler while a sign-in is pending; after onLogin or onCancel
        // they are dropped.
        if (loginProvider != null) {
            loginHandler?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onLogin(token: String?, authCode: String?, email: String?, password: String?, isOneTap: Boolean) {
        val provider = loginProvider ?: return
        val callback = loginCallback ?: return
        // Cleared before the request is sent, so a repeated onLogin for the same sign-in returns
        // at the guard and callback is used once.
        loginProvider = null
        loginCallback = null

        val request: ConnectRequest
        if (token != null) {
            request = ConnectRequest(this, provider)
            request.setToken(token)
            request.setAuthCode(authCode)
            if (isOneTap) {
                request.useGoogleOneTap()
            }
        } else if (email != null && password != null) {
            // a password saved for this app: an e-mail login
            request = ConnectRequest(this, AuthProvider.LOGIN)
            request.setCredentials(email, password)
        } else {
            // Neither a token nor full credentials: the sign-in ends without a request and
            // callback only gets onFinish.
            callback.onFinish()
            return
        }
        UserRepository(this).sendUserRequest(request, callback)
    }

    override fun onCancel() {
        val callback = loginCallback ?: return
        loginProvider = null
        loginCallback = null
        callback.onFinish()
    }

    /** A user is signed in: the main screen replaces the sign-in screens. */
    override fun onUserLoaded(user: User) {
        val intent = MainActivity.createIntent(this)
        // Clears the task, so Back from the main screen does not return to sign-in.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    fun onUserLoggedIn(user: User) {
        onUserLoaded(user)
    }
}
