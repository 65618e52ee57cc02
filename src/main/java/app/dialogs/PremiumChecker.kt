package app.dialogs

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight

/**
 * Checks around Google Play: the advertising id, the full-screen filter and the store rating.
 */
object PremiumChecker {

    interface AdIdListener {
        fun onNoAdId()
        fun onAdIdReceived(id: String, isLimitAdTracking: Boolean)
    }

    /** The Google advertising id is not read in this build: the listener always hears that there is none. */
    fun fetchAdId(context: Context, listener: AdIdListener) {
        listener.onNoAdId()
    }

    /** The full filter screen (instead of the dialog) needs Google Play services. */
    fun shouldShowPremium(context: Context): Boolean {
        return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    /** Asking for a rating makes sense only where the store can be opened (good ratings go there). */
    fun isEnabled(context: Context): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
        return intent.resolveActivity(context.packageManager) != null
    }
}
