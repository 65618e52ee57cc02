// Stand-in for the Facebook Login SDK (com.facebook.android:facebook-login, not rebuilt here).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
