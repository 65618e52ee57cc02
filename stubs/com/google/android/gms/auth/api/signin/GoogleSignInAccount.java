// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth, not rebuilt here):
// a signed-in account. Its ID token is the account's name (the backend stand-in takes the token
// as the account's identity); a server auth code is there only when the options asked for one.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;
    private final String serverAuthCode;

    GoogleSignInAccount(String idToken, String serverAuthCode) {
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
