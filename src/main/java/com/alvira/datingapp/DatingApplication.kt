/*
 * Starts process-wide setup at launch: the shared AppContainer is initialised first, then Adjust
 * and Smartlook are started only if the container reports tracking as enabled. Activity resume and
 * pause events are passed to Adjust and mirrored in the static isResumed flag. Static flags in the
 * companion keep each SDK from being started twice in one process. toggleTracking flips and saves
 * the stored setting, then either starts the SDKs or asks them to forget and stop.
 */
package com.alvira.datingapp

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.multidex.MultiDex
import app.relations.AdTrackingRepository
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.smartlook.android.core.api.Smartlook
import app.state.AppContainer
import com.alvira.datingapp.utils.AppHelper

@Suppress("unused")
class DatingApplication : Application() {
    companion object {
        /**
         * Guards Adjust.onCreate; it is set once Adjust starts and never cleared, so turning
         * tracking off and on again in one process does not call onCreate a second time.
         */
        private var adjustStarted = false
        private var smartlookStarted = false

        /**
         * Adjust calls this on each attribution change; a new repository is built every time to
         * store the advertising id and tracker name.
         */
        private fun onAttributionChanged(app: DatingApplication, attribution: AdjustAttribution) {
            val repository = AdTrackingRepository(app)
            repository.setAdIdAndTracker(attribution.adid, attribution.trackerName)
        }

        /**
         * True between an activity's onResume and onPause; when one activity hands off to another,
         * the old one pauses before the new one resumes, so the flag ends true.
         */
        var isResumed = false
    }

    private lateinit var appHelper: AppHelper

    override fun onCreate() {
        super.onCreate()
        appHelper = AppHelper(this)
        // Must run before initAdjust and initSmartlook, which both read the tracking setting from
        // this container.
        AppContainer.get(baseContext).init()
        initAdjust()
        initSmartlook()
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker())
    }

    private class ActivityLifecycleTracker : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityDestroyed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {
            isResumed = false
            Adjust.onPause()
        }

        override fun onActivityResumed(activity: Activity) {
            isResumed = true
            Adjust.onResume()
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {}
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(base)
    }

    private fun initAdjust() {
        val container = AppContainer.get(this)
        if (!adjustStarted && container.isTrackingEnabled()) {
            val config = AdjustConfig(this, "ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION)
            config.setAppSecret(1L,  // Secret id
                0L,  // Info no 1
                0L,  // Info no 2
                0L,  // Info no 3
                0L   // Info no 4
            )
            config.setOnAttributionChangedListener { onAttributionChanged(this, it) }
            Adjust.onCreate(config)
            adjustStarted = true
        }
    }

    private fun initSmartlook() {
        val container = AppContainer.get(this)
        if (container.isTrackingEnabled()) {
            if (!smartlookStarted && !TextUtils.isEmpty("")) {
                val smartlook = Smartlook.instance
                smartlook.preferences.projectKey = ""
                smartlook.start()
                smartlookStarted = true
            }
        }
    }

    /**
     * Saves the flipped setting before acting on it and returns the new value, so after one call
     * an enabled app returns false and has called Adjust.gdprForgetMe and stopped Smartlook.
     */
    fun toggleTracking(): Boolean {
        val container = AppContainer.get(this)
        container.setTrackingEnabled(!container.isTrackingEnabled())
        container.save()

        if (container.isTrackingEnabled()) {
            initAdjust()
            initSmartlook()
        } else {
            Adjust.gdprForgetMe(this)
            Smartlook.instance.stop()
        }

        return container.isTrackingEnabled()
    }
}
