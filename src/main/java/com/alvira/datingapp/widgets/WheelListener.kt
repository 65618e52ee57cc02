package com.alvira.datingapp.widgets

import com.alvira.datingapp.network.response.model.GameWinData as SlotsResponse

/** Events of a [WheelBase]: spin asked for (tap, with power), spin started, wheel stopped on [item]. */
interface WheelListener {
    fun onWin(item: SlotsResponse)

    fun onSpinStarted()

    fun onSpinRequested(power: Float)
}
