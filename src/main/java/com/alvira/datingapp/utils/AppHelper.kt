package com.alvira.datingapp.utils

import android.app.Application
import app.links.NetworkWatcher

/**
 * Made once in [com.alvira.datingapp.DatingApplication.onCreate]: keeps the app-wide
 * [NetworkWatcher], which resends the messages and relations queued while the device was offline
 * whenever a network comes back.
 */
class AppHelper(app: Application) {
    /**
     * The watcher lives as long as this helper holds it.
     */
    private val networkWatcher = NetworkWatcher(app)
}
