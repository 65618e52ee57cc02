// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth, not rebuilt here):
// only the members the app calls.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, null, Collections.emptyList());

    final String serverClientIdForAuthCode;
    final String serverClientIdForIdToken;
    final List<Scope> scopes;

    private GoogleSignInOptions(String authCodeClientId, String idTokenClientId, List<Scope> scopes) {
        this.serverClientIdForAuthCode = authCodeClientId;
        this.serverClientIdForIdToken = idTokenClientId;
        this.scopes = scopes;
    }

    public static final class Builder {
        private String authCodeClientId;
        private String idTokenClientId;
        private final List<Scope> scopes = new ArrayList<>();

        public Builder(GoogleSignInOptions options) {
            authCodeClientId = options.serverClientIdForAuthCode;
            idTokenClientId = options.serverClientIdForIdToken;
            scopes.addAll(options.scopes);
        }

        public Builder requestServerAuthCode(String serverClientId) {
            authCodeClientId = serverClientId;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            idTokenClientId = serverClientId;
            return this;
        }

        /**
         * requestEmail, requestId and requestProfile add no scope in this stub; in the real SDK
         * they add the email, openid and profile scopes to the options.
         */
        public Builder requestEmail() {
            return this;
        }

        public Builder requestId() {
            return this;
        }

        public Builder requestProfile() {
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            this.scopes.add(scope);
            this.scopes.addAll(Arrays.asList(scopes));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(authCodeClientId, idTokenClientId, new ArrayList<>(scopes));
        }
    }
}
