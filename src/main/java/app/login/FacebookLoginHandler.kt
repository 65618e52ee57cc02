/*
 * Runs a Facebook login and turns its outcome into one LoginListener call. start registers a
 * callback on this handler's CallbackManager and then opens the login flow. The hosting activity
 * must pass its results to onActivityResult, which feeds them to that CallbackManager so the
 * callback can fire. Success with a token reports onLogin; cancel, error or a missing token all
 * report onCancel.
 */
package app.login

import android.app.Activity
import android.content.Intent
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

class FacebookLoginHandler(activity: Activity, listener: LoginListener) :
    LoginHandler(activity, listener) {

    /**
     * Created per handler and used both to register the callback in start and to receive forwarded
     * activity results.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    // Makes sure the listener is notified only once per login attempt.
    private var handled = false

    override fun start(startChooser: Boolean) {
        LoginManager.getInstance()
            .registerCallback(callbackManager, object : FacebookCallback<LoginResult> {

                override fun onCancel() {
                    if (!handled) {
                        handled = true
                        listener.onCancel()
                    }
                }

                // Errors are reported as a cancel, so the listener never sees the exception.
                override fun onError(exception: FacebookException) {
                    if (!handled) {
                        handled = true
                        listener.onCancel()
                    }
                }

                override fun onSuccess(result: LoginResult) {
                    if (!handled) {
                        handled = true
                        // Only the raw token string is passed on, and the other three onLogin
                        // arguments stay null. A null access token or a null token makes the elvis
                        // branch report onCancel instead.
                        result.accessToken?.token?.also {
                            listener.onLogin(it, null, null, null)
                        } ?: run {
                            listener.onCancel()
                        }
                    }
                }
            })

        // Comes after registerCallback, so the callback is in place before any result can arrive.
        LoginManager.getInstance()
            .logInWithReadPermissions(activity, listOf("email, user_gender, user_birthday"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }
}
