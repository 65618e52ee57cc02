// Stand-in for the PayPal Android SDK (com.paypal.sdk:paypal-android-sdk 2.x, not rebuilt here): the
// profile-sharing consent screen. It talks to no server: with a valid configuration (a client id)
// it answers at once, as if the user had consented with the next account (the authorization code
// is the account's name) or had cancelled; an invalid configuration answers
// RESULT_EXTRAS_INVALID, as in the SDK. The app's own client id is "", so it never starts this.
//
// Test hook: PayPalProfileSharingActivity.setNextAccount("name") picks the account of the next
// consent, cancelNext() makes it a cancel; after one consent it is the fixed local test account
// again (DEFAULT_ACCOUNT). answer(request) gives the result this screen returns.
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;

public final class PayPalProfileSharingActivity extends Activity {
    public static final String DEFAULT_ACCOUNT = "paypal-test-account";
    public static final String EXTRA_REQUESTED_SCOPES = "com.paypal.android.sdk.requested_scopes";
    public static final String EXTRA_RESULT_AUTHORIZATION = "com.paypal.android.sdk.authorization";
    public static final int RESULT_EXTRAS_INVALID = 2;

    private static String nextAccount = DEFAULT_ACCOUNT;

    /** The account the next consent is given with; null makes it a cancel. */
    public static synchronized void setNextAccount(String account) {
        nextAccount = account;
    }

    public static synchronized void cancelNext() {
        nextAccount = null;
    }

    /** The result of the consent screen for [request]; uses up the account chosen for it. */
    public static synchronized Instrumentation.ActivityResult answer(Intent request) {
        PayPalConfiguration config = request != null
                ? request.getParcelableExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION) : null;
        if (config == null || !config.isValid() || request.getParcelableExtra(EXTRA_REQUESTED_SCOPES) == null) {
            return new Instrumentation.ActivityResult(RESULT_EXTRAS_INVALID, null);
        }
        String account = nextAccount;
        nextAccount = DEFAULT_ACCOUNT;
        if (account == null) {
            return new Instrumentation.ActivityResult(RESULT_CANCELED, null);
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT_AUTHORIZATION, new PayPalAuthorization(config.getEnvironment(), account));
        return new Instrumentation.ActivityResult(RESULT_OK, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instrumentation.ActivityResult result = answer(getIntent());
        setResult(result.getResultCode(), result.getResultData());
        finish();
    }
}
