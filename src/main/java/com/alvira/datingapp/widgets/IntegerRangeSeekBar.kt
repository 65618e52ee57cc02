/*
 * Draws a horizontal track with two round thumbs that pick a whole-number range between
 * absoluteMinValue and absoluteMaxValue. A touch grabs the nearer thumb and moves it, clamped so
 * the thumbs never cross. Values map to positions linearly along the padded track, through
 * valueToX and xToValue. The listener hears each change while dragging only if
 * setNotifyWhileDragging(true) was called, and always once on release.
 */
package com.alvira.datingapp.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.hitperformance.whatsflirt.R
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Seek bar with two thumbs choosing a range of whole numbers (the filter's age range,
 * [absoluteMinValue]..[absoluteMaxValue]).
 */
class IntegerRangeSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    fun interface OnRangeSeekBarChangeListener {
        fun onRangeSeekBarValuesChanged(bar: IntegerRangeSeekBar, minValue: Int, maxValue: Int)
    }

    /**
     * Defaults 18 and 99 give the full age range.
     */
    var absoluteMinValue = 18
    var absoluteMaxValue = 99

    /**
     * Starts with the whole range selected.
     */
    private var selectedMin = absoluteMinValue
    private var selectedMax = absoluteMaxValue
    private var notifyWhileDragging = false
    private var listener: OnRangeSeekBarChangeListener? = null
    /**
     * NONE, MIN or MAX; only a touch that began on the bar moves a thumb.
     */
    private var draggedThumb = NONE

    private val density = context.resources.displayMetrics.density
    /**
     * 12dp; at density 2 the radius is 24px.
     */
    private val thumbRadius = 12 * density
    private val lineHeight = 4 * density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.text_dark_secondary)
        strokeWidth = lineHeight
        strokeCap = Paint.Cap.ROUND
    }
    private val rangePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.primary)
        strokeWidth = lineHeight
        strokeCap = Paint.Cap.ROUND
    }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.primary)
        style = Paint.Style.FILL
    }

    fun setNotifyWhileDragging(notify: Boolean) {
        notifyWhileDragging = notify
    }

    fun setOnRangeSeekBarChangeListener(listener: OnRangeSeekBarChangeListener?) {
        this.listener = listener
    }

    fun setSelectedMinValue(value: Int) {
        // Clamped between the absolute minimum and the current maximum, so setting 10 gives 18 and
        // setting 50 while the max is 40 gives 40.
        selectedMin = value.coerceIn(absoluteMinValue, selectedMax)
        invalidate()
    }

    fun setSelectedMaxValue(value: Int) {
        // Clamped between the current minimum and the absolute maximum, so the thumbs cannot
        // cross.
        selectedMax = value.coerceIn(selectedMin, absoluteMaxValue)
        invalidate()
    }

    fun getSelectedMinValue(): Int = selectedMin

    fun getSelectedMaxValue(): Int = selectedMax

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec).let {
            // With no width given by the parent, it falls back to 200dp.
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) (200 * density).roundToInt() else it
        }
        // The height is the thumb diameter plus padding plus 8dp, at most what the parent allows.
        // At density 2 with no padding that is 48+16 = 64px.
        var height = (2 * thumbRadius + paddingTop + paddingBottom + TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics)).roundToInt()
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec))
        }
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerY = height / 2f
        // Drawn in order: the grey track, then the coloured part between the thumbs, then the
        // thumbs on top.
        canvas.drawLine(trackStart(), centerY, trackEnd(), centerY, trackPaint)
        val minX = valueToX(selectedMin)
        val maxX = valueToX(selectedMax)
        canvas.drawLine(minX, centerY, maxX, centerY, rangePaint)
        canvas.drawCircle(minX, centerY, thumbRadius, thumbPaint)
        canvas.drawCircle(maxX, centerY, thumbRadius, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // The thumb nearer to the touch is grabbed.
                val minDistance = abs(event.x - valueToX(selectedMin))
                val maxDistance = abs(event.x - valueToX(selectedMax))
                draggedThumb = when {
                    minDistance < maxDistance -> MIN
                    maxDistance < minDistance -> MAX
                    // both thumbs on one spot: the side of the touch decides
                    event.x < valueToX(selectedMin) -> MIN
                    else -> MAX
                }
                // Keeps a scrolling parent from taking over the gesture while a thumb moves.
                parent?.requestDisallowInterceptTouchEvent(true)
                isPressed = true
                moveThumb(event.x)
            }
            MotionEvent.ACTION_MOVE -> if (draggedThumb != NONE) moveThumb(event.x)
            // The final position is applied and the listener is told once, even when it was not
            // told during the drag.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (draggedThumb != NONE) {
                    moveThumb(event.x)
                    draggedThumb = NONE
                    isPressed = false
                    listener?.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax)
                }
            }
        }
        return true
    }

    private fun moveThumb(x: Float) {
        val value = xToValue(x)
        // The moving thumb is clamped against the other thumb, and changed is true only if its
        // value really moved.
        val changed = if (draggedThumb == MIN) {
            val newMin = value.coerceIn(absoluteMinValue, selectedMax)
            (newMin != selectedMin).also { selectedMin = newMin }
        } else {
            val newMax = value.coerceIn(selectedMin, absoluteMaxValue)
            (newMax != selectedMax).also { selectedMax = newMax }
        }
        // Redraws and notifies only on an actual value change, not on every pixel of movement.
        if (changed) {
            invalidate()
            if (notifyWhileDragging) {
                listener?.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax)
            }
        }
    }

    /**
     * The track is inset by the thumb radius so that thumbs at either end are not clipped.
     */
    private fun trackStart() = paddingLeft + thumbRadius

    private fun trackEnd() = width - paddingRight - thumbRadius

    private fun valueToX(value: Int): Float {
        // A span of at least 1 avoids dividing by zero when both bounds are equal. With 18..99 the
        // span is 81, and 58 sits 40/81 of the way along.
        val span = (absoluteMaxValue - absoluteMinValue).coerceAtLeast(1)
        return trackStart() + (value - absoluteMinValue).toFloat() / span * (trackEnd() - trackStart())
    }

    private fun xToValue(x: Float): Int {
        val length = trackEnd() - trackStart()
        // Before layout the track can have no length, so the minimum is returned.
        if (length <= 0) return absoluteMinValue
        val fraction = ((x - trackStart()) / length).coerceIn(0f, 1f)
        // A touch halfway along gives 18 + round(0.5 × 81) = 18 + 41 = 59; touches beyond the ends
        // clamp to 18 or 99.
        return absoluteMinValue + (fraction * (absoluteMaxValue - absoluteMinValue)).roundToInt()
    }

    private companion object {
        const val NONE = 0
        const val MIN = 1
        const val MAX = 2
    }
}
