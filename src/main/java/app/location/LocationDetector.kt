/*
 * Gets one position fix for the device and reports it through a callback. start keeps the callback
 * and either detects at once or asks for the location permissions. The host activity then passes
 * the answer to onRequestPermissionsResult, which detects or reports the denial. detect uses the
 * enabled providers other than the passive one. It takes the newest last-known fix they hold, and
 * only when none has one asks for a single fresh update on the main looper. The callback gets at
 * most one of its three answers per run, and none if the single update never arrives.
 */
package app.location

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng

// Finds the device's own position once. Asks for the location permission first if needed;
// the host passes the permission answer on to onRequestPermissionsResult.
class LocationDetector(private val activity: Activity) {

    interface LocationDetectorCallback {
        fun onLocationFound(latLng: LatLng)
        fun onPermissionDenied()
        fun onLocationUnavailable()
    }

    /**
     * Kept from start until the permission answer comes back; a later start replaces it.
     */
    private var callback: LocationDetectorCallback? = null

    fun start(callback: LocationDetectorCallback) {
        this.callback = callback
        if (hasPermission()) {
            detect(callback)
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE)
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        // An answer that comes with no earlier start is ignored.
        val cb = callback ?: return
        // One granted permission is enough, so coarse location alone lets detection go on.
        if (grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
            detect(cb)
        } else {
            cb.onPermissionDenied()
        }
    }

    /**
     * Either coarse or fine permission counts, matching the check on the permission answer.
     */
    private fun hasPermission() = PERMISSIONS.any {
        ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
    }

    @SuppressLint("MissingPermission")
    private fun detect(cb: LocationDetectorCallback) {
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        val providers = manager?.getProviders(true).orEmpty().filter { it != LocationManager.PASSIVE_PROVIDER }
        if (manager == null || providers.isEmpty()) {
            cb.onLocationUnavailable()
            return
        }

        // Of the cached fixes the one with the latest time wins; for example, a network fix from a
        // minute ago beats a GPS fix from an hour ago.
        val lastKnown = providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        if (lastKnown != null) {
            cb.onLocationFound(LatLng(lastKnown.latitude, lastKnown.longitude))
            return
        }

        // The network provider is preferred, with the first enabled provider as fallback, since a
        // network fix usually arrives faster than satellite positioning.
        val provider = if (providers.contains(LocationManager.NETWORK_PROVIDER)) LocationManager.NETWORK_PROVIDER else providers[0]
        manager.requestSingleUpdate(provider, object : LocationListener {
            override fun onLocationChanged(location: Location) {
                cb.onLocationFound(LatLng(location.latitude, location.longitude))
            }

            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

            override fun onProviderEnabled(provider: String) {}

            override fun onProviderDisabled(provider: String) {}
        }, Looper.getMainLooper())
    }

    companion object {
        /**
         * Lets onRequestPermissionsResult tell this request apart from the host's other permission
         * requests.
         */
        private const val REQUEST_CODE = 4711
        private val PERMISSIONS = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    }
}
