package app.context

import android.app.Service
import android.content.Context
import android.view.ContextThemeWrapper

object ServiceContextChecker {

    /**
     * Unwraps a [ContextThemeWrapper] once and tells whether the resulting context is a [Service].
     */
    fun isService(context: Context): Boolean {
        // Only one wrapper level is removed, so a Service behind two wrappers reports false.
        val baseContext =
            if (context is ContextThemeWrapper) context.baseContext
            else context
        return Service::class.java.isInstance(baseContext)
    }
}
