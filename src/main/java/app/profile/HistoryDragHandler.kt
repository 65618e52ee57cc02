/*
 * Lets the user open and close a history panel between the vertical positions startY and endY by
 * dragging or tapping an arrow. startExpanded fixes the mode once. From a collapsed start, the
 * container's height changes between collapsedHeight and expandedHeight. From an expanded start,
 * the height stays the same and the container's y moves instead. onTouch follows the finger during
 * moves and records speed and direction. On release it either flips the state (a quick tap) or
 * settles in the last dragged direction through animateToggle. wasExpanded holds the state last
 * animated to, and toggle inverts it.
 */
package app.profile

import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.hitperformance.whatsflirt.R.id as ViewIds

class HistoryDragHandler(private val container: View, private var startY: Float, private var endY: Float, private val startExpanded: Boolean) : View.OnTouchListener {
    private var speed = 0f
    private var lastTime: Long = 0
    private var lastRawY = 0f
    private var expanded: Boolean = false
    private var downTime: Long = 0
    private val collapsedHeight: Int
    private val expandedHeight: Int
    private var wasExpanded: Boolean = false

    /**
     * Arrow and divider heights are read here, so the views must already be measured; unmeasured
     * views report 0 and give a collapsedHeight of 0.
     */
    init {

        // Arrow view depends on the provided start state
        container.findViewById<LinearLayout>(ViewIds.history_arrows).findViewById<View>(ViewIds.history_arrow_expanded).visibility = if (startExpanded) View.VISIBLE else View.GONE
        container.findViewById<LinearLayout>(ViewIds.history_arrows).findViewById<View>(ViewIds.history_arrow_collapsed).visibility = if (startExpanded) View.GONE else View.VISIBLE

        // Also hide the correct divider
        container.findViewById<View>(ViewIds.history_divider_top).visibility = if (startExpanded) View.VISIBLE else View.GONE
        container.findViewById<View>(ViewIds.history_divider).visibility = if (startExpanded) View.GONE else View.VISIBLE

        // Chosen arrow visible depends on start state
        val arrow = if (startExpanded)
            container.findViewById<LinearLayout>(ViewIds.history_arrows).findViewById<ImageView>(ViewIds.history_arrow_expanded)
        else
            container.findViewById<LinearLayout>(ViewIds.history_arrows).findViewById<ImageView>(ViewIds.history_arrow_collapsed)

        // Divider that is visible in the start state
        val divider = if (startExpanded) container.findViewById<View>(ViewIds.history_divider_top) else container.findViewById<View>(ViewIds.history_divider)

        // In expanded mode the start position excludes the top divider
        if (startExpanded) {
            this.startY -= divider.height.toFloat()
        }

        arrow.setOnTouchListener(this)

        // Collapsed height is the arrow plus the divider
        this.collapsedHeight = arrow.height + divider.height
        // Example from a collapsed start with startY 100, endY 500 and a 2 px divider: 500 - 100 +
        // 2 + 3 = 405.
        this.expandedHeight = (this.endY - this.startY + divider.height).toInt() + 3


        // Set start height and position
        setContainerHeight(if (startExpanded) this.expandedHeight else this.collapsedHeight)
        // From an expanded start the container is placed with its arrow-and-divider strip ending
        // at endY. From a collapsed start it sits at startY and only its height changes.
        container.y = if (startExpanded) this.endY - collapsedHeight else this.startY
    }

    /**
     * Commits expanded into wasExpanded, then animates to match it. Duration is distance divided
     * by speed, with speed clamped to 4..7 px per ms: 300 px at a measured 10 px/ms takes 300 / 7
     * ≈ 42 ms, and at speed 0 it takes 75 ms.
     */
    private fun animateToggle() {
        this.wasExpanded = this.expanded
        if (!startExpanded) {
            // Collapsed start: the height is animated
            val height = if (this.wasExpanded) this.expandedHeight else this.collapsedHeight
            val duration = (Math.abs(container.layoutParams.height - height) / Math.max(4f, Math.min(7f, this.speed))).toLong()
            // The animation starts from the measured height, while the duration above uses the
            // layout params height.
            val heightAnimation = ValueAnimator.ofInt(container.measuredHeight, height)
            heightAnimation.duration = duration
            heightAnimation.addUpdateListener { setContainerHeight(heightAnimation.animatedValue as Int) }
            heightAnimation.start()
        } else {
            // Expanded start: the position is animated
            val fromY = if (this.wasExpanded) this.startY else this.endY
            val offset = if (this.wasExpanded) 3f else this.collapsedHeight.toFloat()
            val duration = (Math.abs(fromY - offset - this.container.y) / Math.max(4f, Math.min(7f, this.speed))).toLong()
            // The target y is startY - 3 when expanding and endY - collapsedHeight when
            // collapsing. A ViewPropertyAnimator starts by itself, so no start call is needed.
            this.container.animate().y(if (expanded) this.startY - 3 else this.endY - this.collapsedHeight).setDuration(duration)

        }
    }

    private fun setContainerHeight(height: Int) {
        val params = container.layoutParams
        params.height = height
        container.layoutParams = params
    }

    private fun toggle() {
        this.expanded = !this.wasExpanded
        animateToggle()
    }

    /**
     * Forces the closed state from outside, whatever the last drag direction was.
     */
    fun collapse() {
        this.expanded = false
        animateToggle()
    }

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        val time = System.currentTimeMillis()
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            this.downTime = time
        } else if (motionEvent.action == MotionEvent.ACTION_MOVE) {
            if (startExpanded) {
                // Places the strip's top collapsedHeight above the finger, clamped to the range
                // between startY - 3 and endY - collapsedHeight.
                this.container.y = Math.max(this.startY - 3, Math.min(this.endY - this.collapsedHeight, motionEvent.rawY - this.collapsedHeight))
            } else {
                // The height follows the finger's distance below startY, clamped between the
                // collapsed and expanded heights.
                setContainerHeight(Math.max(this.collapsedHeight, Math.min(this.expandedHeight, (motionEvent.rawY - this.startY).toInt())))
            }
            val dt = time - this.lastTime
            val dy = motionEvent.rawY - this.lastRawY
            // Speed is in px per ms, taken from the previous event's position and time.
            this.speed = Math.abs(dy) / dt.toFloat()
            // From a collapsed start, dragging down (dy > 0) means expand. From an expanded start
            // the comparison flips, so dragging up means expand.
            this.expanded = dy > 0 != startExpanded
        } else if (motionEvent.action == MotionEvent.ACTION_UP) {
            // A touch under 250 ms counts as a tap and inverts the last settled state. Anything
            // longer settles toward the last move's direction.
            if (time - this.downTime < 250) {
                toggle()
            } else {
                animateToggle()
            }
        }
        // These are recorded on every action, including DOWN, so the first MOVE measures from the
        // touch-down.
        this.lastRawY = motionEvent.rawY
        this.lastTime = time
        // Every event is consumed, so the arrow never passes touches on.
        return true
    }
}
