// Stand-in for the Smartlook session-recording SDK (com.smartlook.android, not served): only the
// members the app calls. It records nothing and sends nothing; it only keeps the state the SDK
// would: recording starts only with a project key.
package com.smartlook.android.core.api

import android.util.Log

class Smartlook private constructor() {

    val preferences = Preferences()

    var isRecording = false
        private set

    fun start() {
        if (preferences.projectKey.isNullOrEmpty()) {
            Log.w("Smartlook", "No project key set: recording not started")
            return
        }
        isRecording = true
    }

    fun stop() {
        isRecording = false
    }

    class Preferences {
        var projectKey: String? = null
    }

    companion object {
        @JvmStatic
        val instance: Smartlook by lazy { Smartlook() }
    }
}
