package com.alvira.datingapp.widgets

import com.alvira.datingapp.network.response.model.GameWinData

/** Events of a [WheelBase]: spin asked for (tap, with power), spin started, wheel stopped on [item]. */
interface WheelListener {
    /**
     * [item] is the prize the wheel stopped on.
     */
    fun onWin(item: GameWinData)

    fun onSpinStarted()

    fun onSpinRequested(power: Float)
}
