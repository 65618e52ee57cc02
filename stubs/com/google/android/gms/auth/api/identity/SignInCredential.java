// Stand-in for Google One Tap sign-in (com.google.android.gms:play-services-auth, not rebuilt here):
// the credential One Tap returns: a Google ID token (the account's name) or a saved password.
package com.google.android.gms.auth.api.identity;

public final class SignInCredential {
    private final String id;
    private final String googleIdToken;
    private final String password;

    SignInCredential(String id, String googleIdToken, String password) {
        this.id = id;
        this.googleIdToken = googleIdToken;
        this.password = password;
    }

    public String getId() {
        return id;
    }

    public String getGoogleIdToken() {
        return googleIdToken;
    }

    public String getPassword() {
        return password;
    }
}
