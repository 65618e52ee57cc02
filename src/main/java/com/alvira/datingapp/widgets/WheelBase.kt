/*
 * Holds the game data and one optional listener for a wheel view, leaving drawing and spinning to
 * subclasses. setGameData must be called first, because subclasses read the data when they load,
 * spin and draw. The protected notify methods forward events to the listener and do nothing when
 * none is set.
 */
package com.alvira.datingapp.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.alvira.datingapp.network.response.model.GameWinData
import com.alvira.datingapp.network.response.model.GameData

abstract class WheelBase @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    protected lateinit var data: GameData
    private var listener: WheelListener? = null

    abstract fun onDataLoaded(data: GameData)
    abstract fun spin(strength: Float, winData: GameWinData)

    fun setGameData(data: GameData) {
        this.data = data
        onDataLoaded(data)
    }

    /**
     * Only one listener is kept, and a new one replaces the old.
     */
    fun setListener(listener: WheelListener) {
        this.listener = listener
    }

    protected fun notifyWinner(item: GameWinData) {
        listener?.onWin(item)
    }

    protected fun notifySpinStart() {
        listener?.onSpinStarted()
    }

    protected fun requestSpin(power: Float) {
        // Only forwards the request, so whether a spin follows is decided by the listener.
        listener?.onSpinRequested(power)
    }
}
