/*
 * Reads the screen density in dots per inch from a context's display metrics.
 */
package app.dialogs

import android.content.Context

class DisplayHelper {
    companion object {
        fun getDensityDpi(context: Context): Int {
            return context.resources.displayMetrics.densityDpi
        }
    }
}
