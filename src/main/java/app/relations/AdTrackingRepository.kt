/*
 * Keeps the ad-tracking record in AppContainer (client hash, ad ids, push token) and registers the
 * device with the server while that record needs a refresh. The setters change the record on a new
 * thread and save it. setAdId and setToken then call registerDevice, which sends a
 * RegisterDeviceRequest only when the companion flag shows no round running.
 * RegisterDeviceCallback stores the answer, replies to its caller and to any callback parked
 * meanwhile, and after a success starts the next round. The companion state is shared by every
 * instance.
 */
package app.relations

import android.content.Context
import android.text.TextUtils
import app.api.RegisterDeviceRequest
import app.api.ViewSettingsRequest
import app.api.Callback
import app.model.AdTracking
import com.alvira.datingapp.storage.model.ViewSettings
import app.state.AppContainer
import app.analytics.Analytics

class AdTrackingRepository(context: Context) : BaseRepository(context) {

    companion object {

        /**
         * Starts the next round for the same caller callback, so that callback is answered again
         * after each further successful round.
         */
        private fun requestSync(repository: AdTrackingRepository, callback: ResultCallback<AdTracking>?, count: Int) {
            repository.registerDevice(callback, count)
        }

        private var syncing: Boolean = false

        // A start's callback that came while a registration was running; it gets that registration's answer
        private var waiting: ResultCallback<AdTracking>? = null

        /**
         * Parks the callback and returns true only while a round runs. A second call during the
         * same round replaces the earlier parked callback.
         */
        @Synchronized
        private fun awaitRunning(callback: ResultCallback<AdTracking>): Boolean {
            if (syncing) waiting = callback
            return syncing
        }

        // Ending a registration hands over the callback that waits for its answer
        @Synchronized
        private fun setSyncing(set: Boolean): ResultCallback<AdTracking>? {
            syncing = set
            // Starting a round returns null. Ending one returns the parked callback and clears it,
            // so each parked callback is answered at most once.
            return if (set) null else waiting.also { waiting = null }
        }
    }

    fun ensureClientHash(callback: ResultCallback<AdTracking>) {
        runInBackground {
            val container = AppContainer.get(appContext)
            // Adopt a pending client hash if none is stored yet
            if (TextUtils.isEmpty(container.adTracking.clientHash) && !TextUtils.isEmpty(container.pendingClientHash)) {
                // The non-empty check above also rules out null, which the !! relies on. Clearing
                // and saving the pending hash means it is adopted only once.
                container.adTracking.clientHash = container.pendingClientHash!!
                container.pendingClientHash = null
                container.save()
            }
            when {
                // With a hash, the caller is answered at once from stored data and registration
                // runs without a callback. Without one, the caller waits for a registration round.
                !TextUtils.isEmpty(container.adTracking.clientHash) -> {
                    registerDevice()
                    Analytics.trackInstall(appContext)
                    callback.dispatchResult(container.adTracking)
                }
                else -> registerDevice(callback)
            }
        }
    }

    fun clearClientHash() {
        val container = AppContainer.get(appContext)
        container.adTracking.clientHash = ""
        container.save()
    }

    fun setAdId(adid: String) {
        runInBackground {
            val container = AppContainer.get(appContext)
            // An empty or unchanged id is ignored, so repeating the same value starts no
            // registration.
            if (!TextUtils.isEmpty(adid) && adid != container.adTracking.gpsAdid) {
                container.adTracking.gpsAdid = adid
                container.adTracking.gpsAdidSent = false
                container.save()

                registerDevice()
            }
        }
    }

    fun setToken(token: String) {
        if (!TextUtils.isEmpty(token)) {
            runInBackground {
                val container = AppContainer.get(appContext)
                container.adTracking.token = token
                container.adTracking.isTokenSent = false
                if (!container.adTracking.isTokenSent) {
                    container.save()

                    registerDevice()
                }
            }
        }
    }

    fun setAdIdAndTracker(adid: String, trackerName: String) {
        runInBackground {
            val container = AppContainer.get(appContext)
            // Compares against adid, not gpsAdid, and starts no registration. The tracker name is
            // stored only together with a changed id.
            if (!TextUtils.isEmpty(adid) && adid != container.adTracking.adid) {
                container.adTracking.adid = adid
                container.adTracking.trackerName = trackerName
                container.adTracking.adidSent = false
                container.save()

                Analytics.trackInstall(appContext)
            }
        }
    }
    
    // the splash's start: the view settings fetched and the device registered (ensureClientHash)
    fun loadSettings(callback: ResultCallback<AdTracking>) {
        fetchViewSettings()
        ensureClientHash(callback)
    }

    fun fetchViewSettings() {
        ViewSettingsRequest(appContext).execute(object : Callback<ViewSettings> {
            override fun onFailure(e: Exception) {
            }

            override fun onError(errorCodes: List<Int>) {
            }

            override fun onSuccess(result: ViewSettings) {
                val container = AppContainer.get(appContext)
                container.setSettings(result)
            }
        })
    }

    // Registers the device again while the tracking data needs a refresh, at most 10 rounds in a row
    private fun registerDevice(callback: ResultCallback<AdTracking>? = null, count: Int = 0) {
        val container = AppContainer.get(appContext)
        // Only a caller's first round can park its callback. Follow-up rounds pass a count above 0
        // and skip this.
        if (callback != null && count == 0 && awaitRunning(callback)) return
        // Rounds with count 0 through 9 may run: the tenth success calls back with count 10 and
        // the chain stops. It also stops once needsRefresh turns false.
        if (syncing || !container.adTracking.needsRefresh || count >= 10) return

        setSyncing(true)
        
        // Captured before sending, so a success marks as sent only a token or gpsAdid that this
        // request carried.
        val tokenSent = !TextUtils.isEmpty(container.adTracking.token)
        val gpsAdidSent = !TextUtils.isEmpty(container.adTracking.gpsAdid)

        RegisterDeviceRequest(appContext, container.adTracking).execute(RegisterDeviceCallback(container, tokenSent, gpsAdidSent, callback, this, count))
    }

    class RegisterDeviceCallback(private val appContainer: AppContainer, private val tokenSent: Boolean, private val gpsAdidSent: Boolean, private val callback: ResultCallback<AdTracking>?, private val repository: AdTrackingRepository, private val count: Int) : Callback<AdTracking> {

        /**
         * A failure ends the chain. The flag is cleared so later calls can register, but no next
         * round is requested.
         */
        override fun onFailure(e: Exception) {
            callback?.dispatchException(e)

            setSyncing(false)?.dispatchException(e)
        }

        override fun onError(errorCodes: List<Int>) {
            callback?.dispatchErrorCodes(errorCodes)

            setSyncing(false)?.dispatchErrorCodes(errorCodes)
        }

        override fun onSuccess(result: AdTracking) {
            appContainer.adTracking.clientHash = result.clientHash
            if (tokenSent) {
                appContainer.adTracking.isTokenSent = true
            }
            if (gpsAdidSent) {
                appContainer.adTracking.gpsAdidSent = true
            }
            // The server's client hash replaces the stored one, and the record is saved before any
            // callback is answered.
            appContainer.save()

            callback?.dispatchResult(result)

            setSyncing(false)?.dispatchResult(result)

            requestSync(repository, callback, count + 1)

            Analytics.trackInstall(repository.appContext)
        }
    }

}
