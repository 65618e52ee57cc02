package app.dialogs

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.identifier.AdvertisingIdClient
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

    /** Reads the Google advertising id off the main thread and hands it on there; none where it can't be read. */
    fun fetchAdId(context: Context, listener: AdIdListener) {
        val appContext = context.applicationContext
        Thread {
            val info = try { AdvertisingIdClient.getAdvertisingIdInfo(appContext) } catch (e: Exception) { null }
            Handler(Looper.getMainLooper()).post {
                val id = info?.id
                if (id.isNullOrEmpty()) listener.onNoAdId() else listener.onAdIdReceived(id, info.isLimitAdTrackingEnabled)
            }
        }.start()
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
