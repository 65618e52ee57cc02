package com.alvira.datingapp.permissions

import android.Manifest
import android.os.Build

/** Runtime permissions the app asks for, with the Android permissions behind each. */
enum class Permission(val manifestPermissions: Array<String>) {
    CAMERA(arrayOf(Manifest.permission.CAMERA)),
    /**
     * From API 33 images need READ_MEDIA_IMAGES; older releases use READ_EXTERNAL_STORAGE.
     */
    GALLERY(
        if (Build.VERSION.SDK_INT >= 33) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
        else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    );

    /** Request code used when asking for this permission. */
    val requestCode: Int
        get() = REQUEST_CODE_BASE + ordinal

    private companion object {
        /**
         * Codes are 4200 + ordinal (CAMERA 4200, GALLERY 4201); reordering the constants changes
         * them.
         */
        const val REQUEST_CODE_BASE = 4200
    }
}
