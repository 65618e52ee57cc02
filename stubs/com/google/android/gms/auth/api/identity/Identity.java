// Stand-in for Google One Tap sign-in (com.google.android.gms:play-services-auth, not rebuilt here).
package com.google.android.gms.auth.api.identity;

import android.app.Activity;

public final class Identity {
    private Identity() {
    }

    public static SignInClient getSignInClient(Activity activity) {
        return new SignInClient(activity);
    }
}
