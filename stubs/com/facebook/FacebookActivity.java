// Stand-in for the Facebook Login SDK (com.facebook.android:facebook-login, not rebuilt here):
// the SDK's login screen. It talks to no server: it answers at once, as if the user had signed in
// with the next account (its access token is the account's name) or had cancelled.
//
// Test hook: FacebookActivity.setNextAccount("name") picks the account of the next login,
// FacebookActivity.cancelNext() makes the next login a cancel; after one login it is the fixed
// local test account again (DEFAULT_ACCOUNT). answer() gives the result this screen returns, for a
// test that hands a recorded startActivityForResult back itself (Robolectric starts no activities).
package com.facebook;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;

public class FacebookActivity extends Activity {
    public static final String DEFAULT_ACCOUNT = "facebook-test-account";
    public static final String EXTRA_PERMISSIONS = "com.facebook.permissions";
    public static final String EXTRA_TOKEN = "com.facebook.token";

    private static String nextAccount = DEFAULT_ACCOUNT;

    /** The account the next login signs in as; null makes it a cancel. */
    public static synchronized void setNextAccount(String account) {
        nextAccount = account;
    }

    public static synchronized void cancelNext() {
        nextAccount = null;
    }

    /** The result of the login screen for [request]; uses up the account chosen for it. */
    public static synchronized Instrumentation.ActivityResult answer(Intent request) {
        String account = nextAccount;
        nextAccount = DEFAULT_ACCOUNT;
        if (account == null) {
            return new Instrumentation.ActivityResult(RESULT_CANCELED, null);
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_TOKEN, account);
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
