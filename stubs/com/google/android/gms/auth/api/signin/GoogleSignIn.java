// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth, not rebuilt here):
// only the members the app calls. The account chooser is the stand-in
// signin.internal.SignInHubActivity (see there for the test hook); like the SDK, it remembers the
// last signed-in account on the device (here in the app's SharedPreferences), which One Tap
// (identity.SignInClient) offers as the authorized account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED */
    public static final int SIGN_IN_CANCELLED = 12501;

    private static final String PREFS = "com.google.android.gms.signin";
    private static final String KEY_ACCOUNT = "defaultGoogleSignInAccount";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String account = data != null ? data.getStringExtra(SignInHubActivity.EXTRA_ACCOUNT) : null;
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        return Tasks.forResult(new GoogleSignInAccount(
                data.getStringExtra(SignInHubActivity.EXTRA_ID_TOKEN),
                data.getStringExtra(SignInHubActivity.EXTRA_AUTH_CODE)));
    }

    /** The account that last signed in on this device (its ID token names it), or null. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String account = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_ACCOUNT, null);
        return account != null ? new GoogleSignInAccount(account, null) : null;
    }

    /** Called by the stand-in chooser when an account signs in. */
    public static void storeSignedInAccount(Context context, String account) {
        // The public GoogleSignIn has no such method; there, the library records the account
        // itself.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_ACCOUNT, account).apply();
    }
}
