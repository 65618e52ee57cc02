package support

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The host stands in for a device with Google Play services (Robolectric has none): they answer
 * available. Registered for every run in robolectric.properties.
 */
@Implements(GoogleApiAvailabilityLight::class)
class ShadowGoogleApiAvailabilityLight {

    /**
     * Always SUCCESS, whatever the context, so code that first checks for Play services goes on.
     */
    @Implementation
    fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
}
