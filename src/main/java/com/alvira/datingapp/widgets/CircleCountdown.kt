/*
 * Draws a circular countdown: a background disc, a pie wedge from the top whose sweep follows
 * progress as a percentage, an inner disc inset by the stroke width, and an optional text label
 * below center. Colours, text size and stroke width come from styled attributes with resource
 * defaults. startCountdown runs a CountdownTicker that every 15 ms writes progress and a seconds
 * label back through companion helpers and invalidates the view; startSpinning instead rotates the
 * whole view. Both call reset first, which stops any animation and timer and clears the label, so
 * only one mode runs at a time.
 */
package com.alvira.datingapp.widgets

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.appcompat.widget.AppCompatImageView
import com.hitperformance.whatsflirt.R
import kotlin.math.ceil
import kotlin.math.min

class CircleCountdown : AppCompatImageView {
    
    private val backgroundPaint: Paint
    private val progressPaint: Paint
    private val innerPaint: Paint
    private val textPaint: Paint
    private val strokeWidth: Int
    private val textSize: Int
    /**
     * Percentage from 0 to 100 of the circle covered by the wedge; 75 until a spin or countdown
     * changes it.
     */
    private var progress: Float = 75f
    /**
     * Drawn only when not empty; reset clears it.
     */
    private var label: String= ""
    private var countdownTimer: CountDownTimer? = null

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        val a: TypedArray = context.getTheme().obtainStyledAttributes(
            attrs,
                R.styleable.CircleCountdown,
            0, 0
        )
        try {
            val tracker_color: Int = a.getColor(R.styleable.CircleCountdown_tracker_color, context.getColor(R.color.primary))
            val wall_color: Int = a.getColor(R.styleable.CircleCountdown_wall_color, context.getColor(R.color.text_light))
            val inner_color: Int = a.getColor(R.styleable.CircleCountdown_inner_color, context.getColor(R.color.primary))
            val text_color: Int = a.getColor(R.styleable.CircleCountdown_text_color, context.getColor(R.color.primary))
            // Both fall back to 40 pixels when the attributes are unset.
            textSize = a.getDimensionPixelSize(R.styleable.CircleCountdown_text_size, 40)
            strokeWidth = a.getDimensionPixelSize(R.styleable.CircleCountdown_stroke_width, 40)
            innerPaint = Paint()
            innerPaint.setColor(tracker_color)
            innerPaint.setAntiAlias(true)
            innerPaint.setStyle(Paint.Style.FILL)
            progressPaint = Paint()
            progressPaint.setColor(wall_color)
            progressPaint.setAntiAlias(true)
            progressPaint.setStyle(Paint.Style.FILL)
            backgroundPaint = Paint()
            backgroundPaint.setColor(inner_color)
            backgroundPaint.setAntiAlias(true)
            backgroundPaint.setStyle(Paint.Style.FILL)
            textPaint = Paint()
            textPaint.setColor(text_color)
            textPaint.setTypeface(Typeface.DEFAULT)
            // The size is already in pixels, so COMPLEX_UNIT_PX returns it unchanged.
            textPaint.setTextSize(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX, textSize.toFloat(),
                    context.getResources().getDisplayMetrics()
                )
            )
            textPaint.setAntiAlias(true)
            textPaint.setTextAlign(Paint.Align.CENTER)
        } finally {
            // The TypedArray is recycled even if a lookup throws.
            a.recycle()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    /**
     * Passes the width spec as the height spec too, so the view is laid out square under the
     * width's constraints.
     */
    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width: Int = widthMeasureSpec
        val height: Int = width
        super.onMeasure(width, height)
    }

    fun startSpinning() {
        reset()
        // A fixed 20% wedge is what rotates to give the spinner look.
        progress = 20f
        val rotate = RotateAnimation(
            0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotate.setDuration(800)
        rotate.setInterpolator(LinearInterpolator())
        rotate.setFillAfter(true)
        // Each turn takes 800 ms around the view's center and repeats 1000 times after the first,
        // roughly 13 minutes; fillAfter keeps the final angle.
        rotate.setRepeatCount(1000)
        startAnimation(rotate)
    }

    fun startCountdown(millisUntilDone: Long, listener: CountdownListener) {
        reset()
        countdownTimer = CountdownTicker(millisUntilDone, this, listener)
        countdownTimer?.start()
    }

    fun reset() {
        clearAnimation()
        // Cancelling stops further ticks and onFinish; progress is left at its last value.
        if (countdownTimer != null) {
            countdownTimer?.cancel()
            countdownTimer = null
        }
        label= ""
    }

    protected override fun onDraw(canvas: Canvas) {
        // All geometry uses the width only, relying on the square measure.
        val center: Float = getWidth() / 2f
        val radius: Float = getWidth() / 2f
        canvas.drawCircle(center, center, radius, backgroundPaint)
        // Sweep is progress times 3.6 degrees starting at 12 o'clock, e.g. 75 gives 270 degrees;
        // useCenter true makes it a pie slice.
        canvas.drawArc(
            0f, 0f, getWidth().toFloat(), getWidth()
                .toFloat(), -90f, progress * 3.6f, true, progressPaint
        )
        // strokeWidth / 2 is integer division before becoming a float radius offset, e.g. 41 gives
        // 20.
        canvas.drawCircle(center, center, center - strokeWidth / 2, innerPaint)
        if (!TextUtils.isEmpty(label)) {
            // The text baseline sits textSize pixels below the center.
            canvas.drawText(label, center, textSize + center, textPaint)
        }
    }

    /**
     * Ticks every 15 ms and keeps the starting duration so remaining time can be turned into
     * progress.
     */
    class CountdownTicker(
        millisUntilDone: Long, private val countdown: CircleCountdown,
        private val listener: CountdownListener
    ) : CountDownTimer(millisUntilDone, 15) {
        private val totalMillis: Long

        /**
         * Calls the listener without a final progress update, so the last drawn frame may stop
         * short of 100.
         */
        override fun onFinish() {
            listener.onFinished()
        }

        public override fun onTick(millisUntilFinished: Long) {
            // Progress rises from 0 toward 100 as time runs out, capped at 100; e.g. 3000 of 10000
            // ms left gives 70.
            val progress: Float = min(100f, 100 - millisUntilFinished.toFloat() / totalMillis * 100f)
            setProgress(countdown, progress)
            // Seconds are rounded up, so 2001 ms left shows 3 and 2000 shows 2.
            setLabel(
                countdown,
                ceil((millisUntilFinished / 1000.toDouble())).toInt().toString()
            )
            countdown.invalidate()
        }

        init {
            totalMillis = millisUntilDone
        }
    }

    /**
     * The ticker updates progress and label only through these helpers.
     */
    companion object {
        private fun setProgress(countdown: CircleCountdown, progress: Float) {
            countdown.progress = progress
        }
        
        private fun setLabel(countdown: CircleCountdown, label: String) {
            countdown.label = label
        }
    }
}
