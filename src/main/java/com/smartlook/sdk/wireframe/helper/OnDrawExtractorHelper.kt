/*
 * Drives automatic wireframe extraction from screen drawing. After attach, each resumed activity
 * posts a Choreographer frame callback, which refreshes the tracked root views from the window
 * manager and reposts itself while any exist. Each root view carries a pre-draw listener; a
 * pre-draw or a root view removal sets needsReset, and the next frame callback consumes that flag
 * with one extraction. Many draws between two frame callbacks therefore lead to at most one
 * extraction.
 */
package com.smartlook.sdk.wireframe.helper

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.Choreographer
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import com.smartlook.sdk.common.datatype.MutableListObserver
import com.smartlook.sdk.common.utils.adapters.ActivityLifecycleCallbacksAdapter
import com.smartlook.sdk.common.utils.extensions.rootViews
import com.smartlook.sdk.wireframe.RootViewCollector
import com.smartlook.sdk.wireframe.WireframeManager

object OnDrawExtractorHelper {

    /**
     * Set by pre-draw and by root view removal, and cleared only in onFrameCallback.
     */
    private var needsReset = false

    private val choreographer = Choreographer.getInstance()

    class PreDrawViewObserver : MutableListObserver.Observer<View> {
        override fun onAdded(element: View) {
            element.viewTreeObserver.addOnPreDrawListener(preDrawListener)
        }

        override fun onRemoved(element: View) {
            element.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
            // Removing a window changes the screen, so a capture is requested even without a draw.
            needsReset = true
        }
    }

    private val rootViews = MutableListObserver<View>(arrayListOf(), PreDrawViewObserver())

    private val activityCallbacks = ActivityResumeCallbacks()
    private val frameCallback = Choreographer.FrameCallback { onFrameCallback(it) }
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener { onPreDraw() }

    private var application: Application? = null

    private fun onFrameCallback(frameTimeNanos: Long) {
        val windowManager = application?.getSystemService(Context.WINDOW_SERVICE) as? WindowManager

        if (windowManager != null) {
            RootViewCollector.collect(rootViews, windowManager.rootViews)

            // The loop stops once no root views remain; the next resumed activity starts it again.
            if (rootViews.isNotEmpty()) {
                choreographer.postFrameCallback(frameCallback)
            }
        }

        if (needsReset) {
            needsReset = false
            // Extraction needs a pending change and at least one root view. With no root views,
            // the flag is cleared and the change is dropped.
            if (!rootViews.isEmpty()) application?.let { WireframeManager.extract(it) }
        }
    }

    private fun onPreDraw(): Boolean {
        needsReset = true
        // Returning true lets the draw go ahead; the listener only records that one happened.
        return true
    }

    fun attach(application: Application) {
        this.application = application
        // Registering here is what starts the frame loop on the next resumed activity. Until
        // attach, application is null and no window manager is found.
        application.registerActivityLifecycleCallbacks(activityCallbacks)
    }

    fun detach() {
        error("Application is not attached")
    }

    private class ActivityResumeCallbacks : ActivityLifecycleCallbacksAdapter() {
        override fun onActivityResumed(activity: Activity) {
            choreographer.postFrameCallback(frameCallback)
        }
    }
}
