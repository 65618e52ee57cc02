// Stand-in for Google One Tap sign-in (com.google.android.gms:play-services-auth, not rebuilt here):
// only the members the app calls. beginSignIn fails, as One Tap does, when it has no account to
// offer: with filterByAuthorizedAccounts only the account that last signed in on this device
// (GoogleSignIn.getLastSignedInAccount) is offered. Otherwise its pending intent opens the
// stand-in chooser signin.internal.SignInHubActivity (test hook there). No saved passwords exist,
// so the credential is always a Google ID token.
package com.google.android.gms.auth.api.identity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SignInClient {
    private final Activity activity;

    SignInClient(Activity activity) {
        this.activity = activity;
    }

    public Task<BeginSignInResult> beginSignIn(BeginSignInRequest request) {
        BeginSignInRequest.GoogleIdTokenRequestOptions idToken = request.getGoogleIdTokenRequestOptions();
        if (!idToken.isSupported()) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED, "Cannot find a matching credential.")));
        }
        Intent intent = new Intent(activity, SignInHubActivity.class);
        intent.putExtra(SignInHubActivity.EXTRA_ONE_TAP, true);
        if (idToken.filterByAuthorizedAccounts()) {
            GoogleSignInAccount authorized = GoogleSignIn.getLastSignedInAccount(activity);
            if (authorized == null) {
                return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED, "Cannot find a matching credential.")));
            }
            intent.putExtra(SignInHubActivity.EXTRA_AUTHORIZED_ACCOUNT, authorized.getIdToken());
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // This task is already complete when returned; the Play services task completes later.
        return Tasks.forResult(new BeginSignInResult(pendingIntent));
    }

    public SignInCredential getSignInCredentialFromIntent(Intent data) throws ApiException {
        String account = data != null ? data.getStringExtra(SignInHubActivity.EXTRA_ACCOUNT) : null;
        if (account == null) {
            throw new ApiException(new Status(CommonStatusCodes.CANCELED));
        }
        return new SignInCredential(account, data.getStringExtra(SignInHubActivity.EXTRA_ID_TOKEN), null);
    }
}
