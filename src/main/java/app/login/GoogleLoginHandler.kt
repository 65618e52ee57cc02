/*
 * Signs the user in with Google through one of two flows chosen by start. One Tap can return a
 * Google ID token or a saved username and password. The classic Google Sign-In intent returns an
 * ID token and a server auth code. launchSignIn builds the request for the chosen flow and starts
 * an activity under that flow's request code. The hosting activity must forward the result to
 * onActivityResult, which matches the code, reports onLogin on success, and ends every other
 * outcome with a single onCancel.
 */
package app.login

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.util.Log
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import app.state.AppContainer
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task

class GoogleLoginHandler(activity: Activity, listener: LoginListener) :
    LoginHandler(activity, listener) {

    /**
     * Built eagerly from the activity and used both to begin One Tap and to read the credential it
     * returns.
     */
    private val oneTapClient: SignInClient = Identity.getSignInClient(activity)

    /**
     * Assigned only in the classic branch of launchSignIn, so reading it before that branch has
     * run throws.
     */
    private lateinit var signInClient: GoogleSignInClient

    /**
     * Set by start before each launch and read by launchSignIn to pick its branch.
     */
    private var useOneTap: Boolean = false

    private fun launchSignIn() {
        if (useOneTap) {
            val signInRequest = BeginSignInRequest.builder()
                .setPasswordRequestOptions(
                    BeginSignInRequest.PasswordRequestOptions.builder()
                        .setSupported(true)
                        .build()
                )
                // Display a list of authorized accounts to sign in with.
                .setGoogleIdTokenRequestOptions(
                    BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                        .setSupported(true)
                        // Only show accounts previously used to sign in.
                        .setFilterByAuthorizedAccounts(true)
                        .setServerClientId("YOUR_GOOGLE_SERVER_CLIENT_ID")
                        .build()
                )
                .setAutoSelectEnabled(true)
                .build()

            // If beginSignIn fails or the intent cannot be sent, the attempt ends here with
            // onCancel and onActivityResult is never reached.
            oneTapClient.beginSignIn(signInRequest)
                .addOnSuccessListener(activity) { result ->
                    try {
                        activity.startIntentSenderForResult(
                            result.pendingIntent.intentSender, REQUEST_CODE_ONE_TAP, null, 0, 0, 0, null
                        )
                    } catch (e: IntentSender.SendIntentException) {
                        listener.onCancel()
                    }
                }
                .addOnFailureListener(activity) { e ->
                    listener.onCancel()
                }
        } else {
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestServerAuthCode("YOUR_GOOGLE_SERVER_CLIENT_ID")
                .requestIdToken("YOUR_GOOGLE_SERVER_CLIENT_ID")
                .requestEmail()
                .requestId()
                .requestProfile()

            // Scopes come from app settings, and the list must be mutable because removeAt is
            // called on it below.
            val requestedScopes = AppContainer.get(activity).settings().getGoogleScopes()
            // requestScopes takes a first scope plus varargs. For the list [a, b, c], removeAt(0)
            // runs first: it returns a and leaves [b, c], which is then spread, so all three
            // scopes are requested. This also shortens the settings list itself.
            if (requestedScopes.size > 1) {
                gso.requestScopes(
                    requestedScopes.removeAt(0),
                    *requestedScopes.toTypedArray()
                )
            } else if (requestedScopes.isNotEmpty()) {
                // A single scope is passed alone. An empty list adds nothing beyond the email, id
                // and profile requested above.
                gso.requestScopes(
                    requestedScopes[0]
                )
            }

            signInClient = GoogleSignIn.getClient(activity, gso.build())
            val signInIntent: Intent = signInClient.signInIntent
            activity.startActivityForResult(signInIntent, RC_SIGN_IN)
        }
    }

    override fun start(startChooser: Boolean) {
        useOneTap = startChooser
        launchSignIn()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any branch that does not return, including request codes matching neither constant,
        // falls through to the single onCancel at the end.
        when (requestCode) {
            REQUEST_CODE_ONE_TAP -> try {
                val credential = oneTapClient.getSignInCredentialFromIntent(data)
                when {
                    // An ID token takes priority over a password when both are present. Both One
                    // Tap calls pass true as the fifth argument.
                    credential.googleIdToken != null -> {
                        val idToken = credential.googleIdToken
                        listener.onLogin(idToken, null, null, null, true)
                        return
                    }
                    credential.password != null -> {
                        val username = credential.id
                        val password = credential.password
                        // Username and password go in the third and fourth onLogin slots, while
                        // the token and auth code stay null.
                        listener.onLogin(null, null, username, password, true)
                        return
                    }
                }
            } catch (e: ApiException) {
                // The ApiException status code indicates the detailed failure reason.
                Log.w("Google one tap failed", e)
            }

            RC_SIGN_IN -> {
                val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
                try {
                    // getResult throws ApiException when the sign-in task failed, which is caught
                    // below.
                    val account: GoogleSignInAccount? = task.getResult(ApiException::class.java)
                    if (account != null) {
                        val token: String? = account.idToken
                        val authCode: String? = account.serverAuthCode
                        if (token != null) {
                            // The auth code may be null and is passed on as is. Only a missing ID
                            // token counts as a failure here. This path uses the four-argument
                            // onLogin, unlike One Tap.
                            listener.onLogin(token, authCode, null, null)
                            return
                        }
                    }
                    Log.w("Google connect", "Cannot get token from account" + data)
                } catch (e: ApiException) {
                    // The ApiException status code indicates the detailed failure reason.
                    Log.w("Google connect", "signInResult:failed code=" + e.statusCode)
                }
            }
        }

        // Reached by every outcome that did not return above: failures, missing credentials and
        // unmatched request codes.
        listener.onCancel()
    }

    companion object {

        /**
         * The two codes differ so that onActivityResult can tell which flow produced a result.
         */
        private val REQUEST_CODE_ONE_TAP = 7

        private val RC_SIGN_IN: Int = 4
    }
}
