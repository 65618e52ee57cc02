/*
 * Supplies identifiers: a millisecond-timestamp string prefixed with ID-, and the device's
 * Settings.Secure ANDROID_ID value.
 */
package app.dialogs

import android.content.Context
import android.provider.Settings

object DeviceIdUtils {
    
    fun generateId(): String {
        return "ID-" + System.currentTimeMillis()
    }

    fun getAndroidId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }
}
