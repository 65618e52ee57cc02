// Stand-in for the Adjust attribution SDK (com.adjust.sdk:adjust-android 4.x, not served here):
// only the members the app calls. It never talks to a server. A config the real SDK would refuse
// (app token not 12 characters, e.g. the app's placeholder "ADJUST_APP_TOKEN") leaves it off, as in
// the SDK. A started SDK attributes the install as organic, with an adid made on this device, at the
// first session (first onResume), and reports it to the config's listener on the main thread.
package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public final class Adjust {
    private static final String TAG = "Adjust";

    private static AdjustConfig config;
    private static AdjustAttribution attribution;
    private static boolean forgotten;

    private Adjust() {
    }

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        if (adjustConfig == null || !adjustConfig.isValid()) {
            Log.e(TAG, "AdjustConfig not initialized correctly");
            return;
        }
        if (config != null) {
            Log.e(TAG, "Adjust already initialized");
            return;
        }
        if (forgotten) {
            Log.e(TAG, "Adjust was asked to forget this device; it stays off");
            return;
        }
        config = adjustConfig;
    }

    public static synchronized void onResume() {
        if (config == null || attribution != null) {
            return;
        }
        final AdjustAttribution first = new AdjustAttribution();
        first.trackerToken = "organic";
        first.trackerName = "Organic";
        first.network = "Organic";
        first.adid = UUID.randomUUID().toString().replace("-", "");
        attribution = first;
        final OnAttributionChangedListener listener = config.onAttributionChangedListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAttributionChanged(first));
        }
    }

    /** The session pauses; the stand-in keeps no session state. */
    public static synchronized void onPause() {
    }

    private static String pushToken;

    /** Keeps the push token; the real SDK sends it to Adjust for uninstall tracking. */
    public static synchronized void setPushToken(String token) {
        pushToken = token;
    }

    /** Forgets this device: the SDK stops and stays off. */
    public static synchronized void gdprForgetMe(android.content.Context context) {
        forgotten = true;
        config = null;
        attribution = null;
    }
}
