/*
 * Asks for runtime permissions and reports each answer through a callback. requestPermission
 * answers at once when every Android permission behind it is granted. Otherwise it stores the
 * callback under the permission's request code and asks the system, and handlePermissionResult
 * later looks up that code to report granted or denied.
 */
package com.alvira.datingapp.permissions

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Asks for a runtime permission and reports the answer; the activity hands its
 * onRequestPermissionsResult to [handlePermissionResult].
 */
class PermissionHelper(private val activity: Activity) {

    interface PermissionCallback {
        fun onPermissionGranted(permission: Permission)
        fun onPermissionDenied(permission: Permission)
    }

    /**
     * Holds one entry per request code, so a second request for the same permission before the
     * answer replaces the first callback.
     */
    private val pending = HashMap<Int, Pair<Permission, PermissionCallback>>()

    fun hasPermission(permission: Permission): Boolean {
        return permission.manifestPermissions.all {
            ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    fun requestPermission(permission: Permission, callback: PermissionCallback) {
        if (hasPermission(permission)) {
            callback.onPermissionGranted(permission)
            return
        }
        pending[permission.requestCode] = Pair(permission, callback)
        ActivityCompat.requestPermissions(activity, permission.manifestPermissions, permission.requestCode)
    }

    fun handlePermissionResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // A code not stored here, or one already answered, is ignored.
        val (permission, callback) = pending.remove(requestCode) ?: return
        // An empty grantResults counts as denied.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            callback.onPermissionGranted(permission)
        } else {
            callback.onPermissionDenied(permission)
        }
    }
}
