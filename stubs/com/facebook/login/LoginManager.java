// Stand-in for the Facebook Login SDK (com.facebook.android:facebook-login, not rebuilt here):
// only the members the app calls. The login screen is the stand-in com.facebook.FacebookActivity,
// started for a result as in the SDK; its result reaches the callback through
// CallbackManager.onActivityResult, which the activity forwards.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                (resultCode, data) -> onActivityResult(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    private boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (callback == null) {
            return true;
        }
        // On success the stub only hands the token to the callback; the real SDK also makes it the
        // current AccessToken and puts granted and declined permissions in the LoginResult.
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(FacebookActivity.EXTRA_TOKEN) != null) {
            AccessToken token = new AccessToken(data.getStringExtra(FacebookActivity.EXTRA_TOKEN));
            callback.onSuccess(new LoginResult(token));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(new FacebookException("Login failed with result code " + resultCode));
        }
        return true;
    }
}
