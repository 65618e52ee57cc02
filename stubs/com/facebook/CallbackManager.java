// Stand-in for the Facebook Login SDK (com.facebook.android:facebook-login, not rebuilt here).
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Hands an activity result to the callback registered for its request code; false if none is. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
