/*
 * Converts an emitter's duration to milliseconds. setFrameRate divides that by the rate into
 * seconds, e.g. 1000 ms at 50 gives 0.02.
 */
package emitter

import java.util.concurrent.TimeUnit

class FrameDuration(
    emitter: Emitter
) {

    val durationMillis: Long = TimeUnit.MILLISECONDS.convert(emitter.duration, emitter.timeUnit)
    var seconds: Float = 0f
        private set

    fun setFrameRate(frameRate: Int): FrameDuration {
        seconds = (durationMillis.toFloat() / frameRate) / 1000f
        return this
    }
}
