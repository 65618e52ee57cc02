/*
 * Defines log-aspect bit flags, one bit per area, that callers combine with bitwise or into a Long
 * mask, and turns such a mask into a readable label using an ordered name table.
 */
package com.smartlook.android.util.logging.annotation

internal object LogAspect {

    const val NONE = 0L
    const val REST = 1L
    const val LAYOUT = 1L shl 1
    const val SDK_METHODS = 1L shl 2
    const val VIDEO_CAPTURE = 1L shl 3
    const val LIFECYCLE = 1L shl 4
    const val AUTOMATIC_EVENT_DETECTION = 1L shl 5
    const val VIDEO_ENCODING = 1L shl 6
    const val NETWORK_INTERCEPTING = 1L shl 7
    const val AUTO_INTEGRATION = 1L shl 8
    const val ORIENTATION_CHANGES = 1L shl 9
    const val RENDERING_HISTOGRAM = 1L shl 10
    const val SESSION = 1L shl 11
    const val VISITOR = 1L shl 12
    const val IDENTIFICATION = 1L shl 13
    const val RECORD = 1L shl 14
    const val STORAGE = 1L shl 15
    const val CRASH_TRACKING = 1L shl 16
    const val CUSTOM_EVENTS = 1L shl 17
    const val SCREEN_CAPTURE = 1L shl 18
    const val BLACKLISTING = 1L shl 19
    const val JSON = 1L shl 20
    const val CONSISTENCY = 1L shl 21
    const val RECORD_STORAGE = 1L shl 22
    const val INTERNAL_ERROR_LOG = 1L shl 23
    const val JOB = 1L shl 24
    const val THREAD = 1L shl 25
    const val BRIDGE_WIREFRAME = 1L shl 26
    const val API = 1L shl 27
    /**
     * Sets bits 0 through 27, exactly the single-bit flags REST through API, so a flag added at
     * bit 28 needs this shift raised too.
     */
    const val ALL = (1L shl 28) - 1

    /**
     * Source retention means the marker is dropped at compile time.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Aspect

    /**
     * List order decides the order of names in the label, and SDK_METHODS prints as API_CALLS; the
     * NONE pair never matches in the loop because masking with zero gives zero.
     */
    private val flagNames: List<Pair<Long, String>> = listOf(
        NONE to "NONE",
        REST to "REST",
        LAYOUT to "LAYOUT",
        SDK_METHODS to "API_CALLS",
        VIDEO_CAPTURE to "VIDEO_CAPTURE",
        LIFECYCLE to "LIFECYCLE",
        AUTOMATIC_EVENT_DETECTION to "AUTOMATIC_EVENT_DETECTION",
        VIDEO_ENCODING to "VIDEO_ENCODING",
        NETWORK_INTERCEPTING to "NETWORK_INTERCEPTING",
        AUTO_INTEGRATION to "AUTO_INTEGRATION",
        ORIENTATION_CHANGES to "ORIENTATION_CHANGES",
        RENDERING_HISTOGRAM to "RENDERING_HISTOGRAM",
        SESSION to "SESSION",
        VISITOR to "VISITOR",
        IDENTIFICATION to "IDENTIFICATION",
        RECORD to "RECORD",
        STORAGE to "STORAGE",
        CRASH_TRACKING to "CRASH_TRACKING",
        CUSTOM_EVENTS to "CUSTOM_EVENTS",
        SCREEN_CAPTURE to "SCREEN_CAPTURE",
        BLACKLISTING to "BLACKLISTING",
        JSON to "JSON",
        CONSISTENCY to "CONSISTENCY",
        RECORD_STORAGE to "RECORD_STORAGE",
        INTERNAL_ERROR_LOG to "INTERNAL_ERROR_LOG",
        JOB to "JOB",
        THREAD to "THREAD",
        BRIDGE_WIREFRAME to "BRIDGE_WIREFRAME",
        API to "API"
    )

    /**
     * Exact ALL and NONE masks get fixed labels; otherwise each set bit with a table entry adds
     * its name, so REST or LAYOUT (3) gives "REST|LAYOUT" and bits above 27 are dropped.
     */
    @JvmStatic
    fun flagsToString(value: Long): String =
        when (value) {
            ALL -> "ALL"
            NONE -> "NONE"
            else -> flagNames.mapNotNull { (flag, name) ->
                if (value and flag == flag && value and flag != 0L) name else null
            }.joinToString("|")
        }
}
