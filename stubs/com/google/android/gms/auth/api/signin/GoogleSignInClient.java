// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth, not rebuilt here).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /** The account chooser, to be started for a result. */
    public Intent getSignInIntent() {
        Intent intent = new Intent(context, SignInHubActivity.class);
        // Only these two flags reach the chooser; the library's intent carries all the options.
        intent.putExtra(SignInHubActivity.EXTRA_ID_TOKEN_REQUESTED, options.serverClientIdForIdToken != null);
        intent.putExtra(SignInHubActivity.EXTRA_AUTH_CODE_REQUESTED, options.serverClientIdForAuthCode != null);
        return intent;
    }
}
