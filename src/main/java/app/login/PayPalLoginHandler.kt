/*
 * Signs in through PayPal profile sharing, asking only for the OpenID and email scopes. The
 * guarded block in start starts PayPalService with a configuration and then opens the
 * profile-sharing activity under REQUEST_CODE, giving both the same configuration. The hosting
 * activity must forward results to onActivityResult. An OK result carrying an authorization
 * reports its code through onLogin. Every other outcome for this request code is logged and then
 * reported as onCancel.
 */
package app.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.hitperformance.whatsflirt.R
import com.paypal.android.sdk.payments.PayPalAuthorization
import com.paypal.android.sdk.payments.PayPalConfiguration
import com.paypal.android.sdk.payments.PayPalOAuthScopes
import com.paypal.android.sdk.payments.PayPalProfileSharingActivity
import com.paypal.android.sdk.payments.PayPalService
import app.links.LegalDocument
import org.json.JSONException
import java.util.Arrays
import java.util.HashSet

class PayPalLoginHandler(activity: Activity, listener: LoginListener) :
    LoginHandler(activity, listener) {

    override fun start(startChooser: Boolean) {
        if (!TextUtils.isEmpty("")) {
            val config = PayPalConfiguration()
                .environment("live")
                .clientId("")
                .merchantName(activity.getString(R.string.app_name))
                .merchantPrivacyPolicyUri(Uri.parse(LegalDocument.PRIVACY_POLICY.getUrl(activity)))
                .merchantUserAgreementUri(Uri.parse(LegalDocument.TERMS_OF_SERVICE.getUrl(activity)))

            // Start the authentication service.
            activity.startService(
                Intent(activity, PayPalService::class.java).putExtra(
                    "com.paypal.android.sdk.paypalConfiguration",
                    config
                )
            );

            // The scope set limits the requested profile data to OpenID and email. The result
            // comes back to onActivityResult under REQUEST_CODE.
            activity.startActivityForResult(
                Intent(activity, PayPalProfileSharingActivity::class.java)
                    .putExtra("com.paypal.android.sdk.paypalConfiguration", config)
                    .putExtra(
                        "com.paypal.android.sdk.requested_scopes",
                        PayPalOAuthScopes(
                            HashSet(
                                Arrays.asList(
                                    PayPalOAuthScopes.PAYPAL_SCOPE_OPENID,
                                    PayPalOAuthScopes.PAYPAL_SCOPE_EMAIL
                                )
                            )
                        )
                    ),
                REQUEST_CODE
            )
        }
    }

    /**
     * Results with any other request code are ignored here without calling the listener, unlike
     * the Google handler, which cancels on them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A null data Intent or a missing authorization extra skips onLogin and falls
                // through to the onCancel below.
                data?.getParcelableExtra<PayPalAuthorization>("com.paypal.android.sdk.authorization")
                    ?.let { auth ->
                        try {
                            // Only the authorization code is reported, with false as the fifth
                            // argument. The return skips the trailing onCancel.
                            listener.onLogin(auth.authorizationCode, null, null, null, false)
                            return
                        } catch (e: JSONException) {
                            Log.e(
                                "ProfileSharingExample",
                                "an extremely unlikely failure occurred: ",
                                e
                            );
                        }
                    }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancel is only logged here, and the listener hears about it through the
                // onCancel below.
                Log.i(
                    "ProfileSharingExample",
                    "The user canceled."
                );
            } else if (resultCode == PayPalProfileSharingActivity.RESULT_EXTRAS_INVALID) {
                // This result code is likewise only logged before the common onCancel.
                Log.i(
                    "ProfileSharingExample",
                    "Probably the attempt to previously start the PayPalService had an invalid PayPalConfiguration. Please see the docs."
                );
            }
            // Runs for every result with this request code that did not return from onLogin,
            // including result codes none of the branches above name.
            listener.onCancel()
        }
    }

    companion object {

        /**
         * Differs from the Google handler's 7 and 4, so forwarded results stay distinguishable.
         */
        private val REQUEST_CODE: Int = 8
    }
}
