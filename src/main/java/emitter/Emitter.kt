/*
 * Holds a duration with its time unit and builds per-frame durations from it.
 */
package emitter

import java.util.concurrent.TimeUnit

data class Emitter(
    val duration: Long,
    val timeUnit: TimeUnit = TimeUnit.MILLISECONDS
) {

    fun forFrameRate(frameRate: Int): FrameDuration {
        return FrameDuration(this).setFrameRate(frameRate)
    }
}
