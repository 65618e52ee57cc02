// Stand-in for Google One Tap sign-in (com.google.android.gms:play-services-auth, not rebuilt here):
// only the members the app calls.
package com.google.android.gms.auth.api.identity;

/**
 * Holds only the options it is built with; unlike the real request, this stub reads back only the
 * ID-token options, with no getter for the password options, the auto-select flag or the server
 * client id.
 */
public final class BeginSignInRequest {
    private final PasswordRequestOptions passwordRequestOptions;
    private final GoogleIdTokenRequestOptions googleIdTokenRequestOptions;
    private final boolean autoSelectEnabled;

    private BeginSignInRequest(PasswordRequestOptions password, GoogleIdTokenRequestOptions idToken, boolean autoSelect) {
        this.passwordRequestOptions = password;
        this.googleIdTokenRequestOptions = idToken;
        this.autoSelectEnabled = autoSelect;
    }

    public static Builder builder() {
        return new Builder();
    }

    public GoogleIdTokenRequestOptions getGoogleIdTokenRequestOptions() {
        return googleIdTokenRequestOptions;
    }

    public static final class Builder {
        private PasswordRequestOptions password = PasswordRequestOptions.builder().build();
        private GoogleIdTokenRequestOptions idToken = GoogleIdTokenRequestOptions.builder().build();
        private boolean autoSelect;

        public Builder setPasswordRequestOptions(PasswordRequestOptions options) {
            password = options;
            return this;
        }

        public Builder setGoogleIdTokenRequestOptions(GoogleIdTokenRequestOptions options) {
            idToken = options;
            return this;
        }

        public Builder setAutoSelectEnabled(boolean enabled) {
            autoSelect = enabled;
            return this;
        }

        public BeginSignInRequest build() {
            return new BeginSignInRequest(password, idToken, autoSelect);
        }
    }

    public static final class PasswordRequestOptions {
        private final boolean supported;

        private PasswordRequestOptions(boolean supported) {
            this.supported = supported;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            private boolean supported;

            public Builder setSupported(boolean supported) {
                this.supported = supported;
                return this;
            }

            public PasswordRequestOptions build() {
                return new PasswordRequestOptions(supported);
            }
        }
    }

    public static final class GoogleIdTokenRequestOptions {
        private final boolean supported;
        private final boolean filterByAuthorizedAccounts;
        private final String serverClientId;

        private GoogleIdTokenRequestOptions(boolean supported, boolean filter, String serverClientId) {
            this.supported = supported;
            this.filterByAuthorizedAccounts = filter;
            this.serverClientId = serverClientId;
        }

        public static Builder builder() {
            return new Builder();
        }

        public boolean isSupported() {
            return supported;
        }

        public boolean filterByAuthorizedAccounts() {
            return filterByAuthorizedAccounts;
        }

        public static final class Builder {
            private boolean supported;
            private boolean filter = true;
            private String serverClientId;

            public Builder setSupported(boolean supported) {
                this.supported = supported;
                return this;
            }

            public Builder setFilterByAuthorizedAccounts(boolean filter) {
                this.filter = filter;
                return this;
            }

            public Builder setServerClientId(String serverClientId) {
                this.serverClientId = serverClientId;
                return this;
            }

            public GoogleIdTokenRequestOptions build() {
                return new GoogleIdTokenRequestOptions(supported, filter, serverClientId);
            }
        }
    }
}
