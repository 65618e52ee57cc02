// Stand-in for the PayPal Android SDK (com.paypal.sdk:paypal-android-sdk 2.x, not rebuilt here):
// the scopes a profile-sharing consent asks for.
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PayPalOAuthScopes implements Parcelable {
    public static final String PAYPAL_SCOPE_OPENID = "openid";
    public static final String PAYPAL_SCOPE_EMAIL = "email";

    private final List<String> scopes;

    public PayPalOAuthScopes(Set<String> scopes) {
        this.scopes = new ArrayList<>(scopes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringList(scopes);
    }

    public static final Creator<PayPalOAuthScopes> CREATOR = new Creator<PayPalOAuthScopes>() {
        @Override
        public PayPalOAuthScopes createFromParcel(Parcel in) {
            List<String> scopes = new ArrayList<>();
            in.readStringList(scopes);
            return new PayPalOAuthScopes(new HashSet<>(scopes));
        }

        @Override
        public PayPalOAuthScopes[] newArray(int size) {
            return new PayPalOAuthScopes[size];
        }
    };
}
