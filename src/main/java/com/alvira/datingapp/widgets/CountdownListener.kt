package com.alvira.datingapp.widgets

/** End of a [CircleCountdown]. */
interface CountdownListener {
    /**
     * Called when the countdown has run out.
     */
    fun onFinished()
}
