// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth, not rebuilt here): the
// account chooser of Google Sign-In and of One Tap. It talks to no server: it answers at once, as
// if the user had picked the next account (its ID token is the account's name) or had cancelled.
// One Tap that only offers authorized accounts answers with the account that last signed in.
//
// Test hook: SignInHubActivity.setNextAccount("name") picks the account of the next sign-in,
// SignInHubActivity.cancelNext() makes the next sign-in a cancel; after one sign-in it is the
// fixed local test account again (DEFAULT_ACCOUNT). answer(context, request) gives the result
// this screen returns, for a test that hands a recorded startActivityForResult /
// startIntentSenderForResult back itself (Robolectric starts no activities).
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

public class SignInHubActivity extends Activity {
    public static final String DEFAULT_ACCOUNT = "google-test-account";

    public static final String EXTRA_ONE_TAP = "com.google.android.gms.auth.oneTap";
    public static final String EXTRA_AUTHORIZED_ACCOUNT = "com.google.android.gms.auth.authorizedAccount";
    public static final String EXTRA_ID_TOKEN_REQUESTED = "com.google.android.gms.auth.idTokenRequested";
    public static final String EXTRA_AUTH_CODE_REQUESTED = "com.google.android.gms.auth.authCodeRequested";
    public static final String EXTRA_ACCOUNT = "com.google.android.gms.auth.account";
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.idToken";
    public static final String EXTRA_AUTH_CODE = "com.google.android.gms.auth.serverAuthCode";

    private static String nextAccount = DEFAULT_ACCOUNT;

    /** The account the next sign-in picks; null makes it a cancel. */
    public static synchronized void setNextAccount(String account) {
        nextAccount = account;
    }

    public static synchronized void cancelNext() {
        nextAccount = null;
    }

    /** The result of the chooser for [request]; uses up the account chosen for it. */
    public static synchronized Instrumentation.ActivityResult answer(Context context, Intent request) {
        String account = nextAccount;
        nextAccount = DEFAULT_ACCOUNT;
        if (account != null && request != null && request.hasExtra(EXTRA_AUTHORIZED_ACCOUNT)) {
            account = request.getStringExtra(EXTRA_AUTHORIZED_ACCOUNT);
        }
        if (account == null) {
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
        }
        GoogleSignIn.storeSignedInAccount(context, account);
        Intent data = new Intent();
        data.putExtra(EXTRA_ACCOUNT, account);
        boolean oneTap = request != null && request.getBooleanExtra(EXTRA_ONE_TAP, false);
        if (oneTap || (request != null && request.getBooleanExtra(EXTRA_ID_TOKEN_REQUESTED, false))) {
            data.putExtra(EXTRA_ID_TOKEN, account);
        }
        if (request != null && request.getBooleanExtra(EXTRA_AUTH_CODE_REQUESTED, false)) {
            data.putExtra(EXTRA_AUTH_CODE, "auth-code-" + account);
        }
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instrumentation.ActivityResult result = answer(this, getIntent());
        setResult(result.getResultCode(), result.getResultData());
        finish();
    }
}
