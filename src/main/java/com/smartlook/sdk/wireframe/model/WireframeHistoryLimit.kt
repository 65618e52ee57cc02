/*
 * Chooses how WireframeManager trims its frame history: by frame age or by frame count.
 */
package com.smartlook.sdk.wireframe.model

sealed interface WireframeHistoryLimit {
    // Millis
    data class Duration(val duration: Long) : WireframeHistoryLimit

    data class Count(val count: Int) : WireframeHistoryLimit
}
