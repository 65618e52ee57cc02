// Stand-in for the Facebook Login SDK (com.facebook.android:facebook-login, not rebuilt here):
// the access token of a login; its token names the signed-in account.
package com.facebook;

public final class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
