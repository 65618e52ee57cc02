/*
 * Holds one shared FirebaseAnalytics in a volatile top-level field, which getAnalytics fills
 * lazily under a lock while getInstance and setInstance read and replace it without locking.
 */
package app.analytics

import com.google.firebase.analytics.FirebaseAnalytics
import services.Services
import services.app

@Volatile
private var instance: FirebaseAnalytics? = null
private val LOCK = Any()

fun getInstance(): FirebaseAnalytics? {
    return instance
}

// Creates the shared FirebaseAnalytics instance on first use
fun Services.getAnalytics(): FirebaseAnalytics {
    if (instance == null) {
        synchronized(LOCK) {
            // This second check inside the lock ensures that two threads that both saw null create
            // only one instance.
            if (getInstance() == null) {
                setInstance(FirebaseAnalytics.getInstance(Services.app.applicationContext))
            }
        }
    }
    return instance!!
}

fun setInstance(analytics: FirebaseAnalytics?) {
    instance = analytics
}
