/*
 * Asks the connectivity service whether the active network is connected, false when there is none;
 * ConnectionCheck offers the same check under a nested name.
 */
package app.dialogs

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {

    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }

    object ConnectionCheck {
        fun isConnected(context: Context) = NetworkUtils.isConnected(context)
    }
}
