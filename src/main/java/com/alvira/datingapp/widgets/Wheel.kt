/*
 * Draws a round wheel of alternating coloured sectors from the game data held by WheelBase. It
 * animates a spin that stops on a sector matching the given win data. setGameData leads to
 * onDataLoaded, which sets the sector count, angle and text size. A tap that starts and ends in
 * the centre circle only asks the listener for a spin through requestSpin. spin() rotates the view
 * and reports the winning item when the animation ends. The shared spinning flag blocks new data,
 * taps and further spins while an animation runs.
 */
package com.alvira.datingapp.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import com.hitperformance.whatsflirt.R
import com.alvira.datingapp.network.response.model.GameWinData
import com.alvira.datingapp.network.response.model.GameData
import com.google.android.material.color.MaterialColors
import kotlin.random.Random

class Wheel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : WheelBase(context, attrs, defStyleAttr) {

    private var sectorCount = 0
    private var sectorAngle = 0f
    private var spinning = false
    /**
     * Records whether ACTION_DOWN landed in the centre circle, so a spin is requested only for a
     * press that both starts and ends there.
     */
    private var touchInside = false
    private var textSize = 12f
    /**
     * Pulls the sectors in from the outer shadow circle, leaving a visible rim, and also shrinks
     * the centre disc against its shadow.
     */
    private val ringInset = 8f

    private val primaryPaint: Paint
    private val secondaryPaint: Paint
    private val shadowPaint: Paint
    private val primaryTextPaint: Paint
    private val secondaryTextPaint: Paint
    private var outerRect: RectF? = null
    private var innerRect: RectF? = null

    override fun onDataLoaded(data: GameData) {
        // New data is ignored during a spin, so the sector geometry cannot change while the
        // animation is running.
        if (!spinning) {
            sectorCount = data.items.size
            data.items.forEach { it.initText(context) }
            // For example, 8 items give 45 degrees per sector.
            sectorAngle = 360f / sectorCount
            // Labels shrink as sectors get narrower: 24 or more items use 6 dp, 20 to 23 use 8 dp,
            // 15 to 19 use 10 dp, and anything fewer uses 12 dp.
            textSize = when {
                sectorCount >= 24 -> 6f
                sectorCount >= 20 -> 8f
                sectorCount >= 15 -> 10f
                else -> 12f
            }
            primaryTextPaint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, textSize, resources.displayMetrics)
            secondaryTextPaint.textSize = primaryTextPaint.textSize
            invalidate()
        }
    }

    override fun spin(strength: Float, winData: GameWinData) {
        // data must already be set through setGameData before this call.
        if (spinning) return

        val sectorList = data.items
        // Any sector matching the win may be the stop position; pick one at random.
        val index = sectorList.indexOf(
            data.items
                .filter { it.type == winData.type && it.amount == winData.amount }
                .shuffled()
                .getOrNull(0)
        )
        // If no sector matches the win type and amount, nothing animates and no listener is told.
        if (index < 0) return

        spinning = true
        notifySpinStart()

        // The landing point is 10% to 90% of the way into the chosen sector, so the wheel never
        // stops on a boundary.
        val spinOffset = (index * sectorAngle) + (Math.min(
            Math.max(Random.nextFloat(), 0.1f),
            0.9f
        ) * sectorAngle)
        // Sector i is drawn centred at i × sectorAngle, so this rotation brings the chosen point
        // to 270 degrees, the top of the view. For 8 sectors, index 2 and a random value of 0.5:
        // spinOffset = 90 + 22.5 = 112.5, and correction = 270 − 112.5 + 22.5 = 180.
        val correction = 270 - spinOffset + (sectorAngle / 2)
        // Strength adds whole turns that do not change where the wheel stops. For example,
        // strength 1 gives 10 turns, so 3600 + 180 = 3780 degrees.
        val fullRotations = (strength * 10).toInt() * 360
        val totalRotation = fullRotations + correction

        val rotate = RotateAnimation(
            0f, totalRotation, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )

        // Stronger spins last longer: strength 1 gives 7000 ms.
        rotate.duration = (5000 + (2000 * strength)).toLong()
        rotate.interpolator = DecelerateInterpolator(1.5f)
        // Keeps the view at its final angle after the animation, so the winning sector stays in
        // place.
        rotate.fillAfter = true

        rotate.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // The winner is reported before spinning is cleared, so new data or a spin started
                // from the listener callback is still ignored.
                notifyWinner(data.items[index])
                spinning = false
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })

        startAnimation(rotate)
    }

    /**
     * The centre hit area and disc span the middle 30% of the view. The rectangle is built on
     * first use from the current size.
     */
    fun getInnerRect(): RectF {
        if (innerRect == null) {
            innerRect = RectF(width * 0.35f, height * 0.35f, width * 0.65f, height * 0.65f)
        }
        return innerRect!!
    }

    override fun onDraw(canvas: Canvas?) {
        val padding = 5f
        // These locals shadow the view's width and height and exclude 5 px of padding on each
        // side.
        val width = width.toFloat() - padding * 2
        val height = height.toFloat() - padding * 2

        val centerX = width / 2 + padding
        val centerY = height / 2 + padding

        if (outerRect == null) {
            outerRect = RectF(padding, padding, width + padding, height + padding)
        }

        canvas?.drawCircle(centerX, centerY, width / 2, shadowPaint)

        (0 until sectorCount).forEach { index ->
            canvas?.save()
            // Each sector is drawn as sector 0, which points right, with the canvas rotated by its
            // own angle. The label rotates with it.
            canvas?.rotate(sectorAngle * index, centerX, centerY)
            canvas?.drawArc(
                outerRect!!.left + ringInset, outerRect!!.top + ringInset,
                outerRect!!.right - ringInset, outerRect!!.bottom - ringInset,
                0f - (sectorAngle / 2), sectorAngle, true,
                if (index % 2 == 0) primaryPaint else secondaryPaint
            )
            // Labels sit at 85% of the width along the sector's centre line, and even and odd
            // sectors alternate both fill and text colours.
            canvas?.drawText(
                data.items[index].text, width * 0.85f,
                (height / 2) + (sectorAngle / 4) + textSize, if (index % 2 == 0)
                    primaryTextPaint else secondaryTextPaint
            )
            canvas?.restore()
        }
        // The centre is drawn as a shadowed disc with a slightly smaller primary-coloured disc on
        // top, which is the tap target.
        canvas?.drawCircle(
            centerX, centerY, (getInnerRect().right - getInnerRect().left) / 2,
            shadowPaint
        )
        canvas?.drawCircle(
            centerX, centerY,
            ((getInnerRect().right - getInnerRect().left) - ringInset) / 2, primaryPaint
        )
    }

    // Keeps the view square, using the width for both dimensions.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null && !spinning) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    val inner = getInnerRect()
                    touchInside = event.x >= inner.left && event.x <= inner.right
                            && event.y >= inner.top && event.y <= inner.bottom
                }

                MotionEvent.ACTION_UP -> {
                    val inner = getInnerRect()
                    if (touchInside && event.x >= inner.left && event.x <= inner.right
                        && event.y >= inner.top && event.y <= inner.bottom
                    ) {
                        // The tap does not rotate the wheel; it only passes a strength of 1 to the
                        // listener.
                        requestSpin(1f)
                    }
                }
            }
        }
        // Every touch is consumed, including during a spin, when taps are ignored.
        return true
    }

    init {
        setWillNotDraw(false)

        // Each colour may be set from layout attributes. Otherwise it falls back to the theme's
        // primary colour or the app's colour resources, and the typed array is recycled in
        // finally.
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.LuckyWheel,
            0,
            0
        )

        try {
            var primaryColor = a.getColor(
                R.styleable.LuckyWheel_primaryColor,
                MaterialColors.getColor(
                    context,
                    com.google.android.material.R.attr.colorPrimary, Color.BLACK
                )
            )
            val primaryTextColor = a.getColor(
                R.styleable.LuckyWheel_primaryTextColor,
                context.getColor(R.color.text_light)
            )
            val secondaryColor = a.getColor(
                R.styleable.LuckyWheel_secondaryColor,
                context.getColor(R.color.background_light)
            )
            val secondaryTextColor = a.getColor(
                R.styleable.LuckyWheel_secondaryTextColor,
                context.getColor(R.color.text_dark)
            )

            primaryPaint = Paint().apply {
                color = primaryColor
                isAntiAlias = true
                style = Paint.Style.FILL
            }

            secondaryPaint = Paint().apply {
                color = secondaryColor
                isAntiAlias = true
                style = Paint.Style.FILL
            }

            shadowPaint = Paint().apply {
                color = secondaryColor
                isAntiAlias = true
                style = Paint.Style.FILL
                setShadowLayer(4f, 0f, 0f, Color.BLACK)
            }

            primaryTextPaint = Paint().apply {
                color = primaryTextColor
                typeface = Typeface.DEFAULT
                this.textSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, this@Wheel.textSize, context.resources.displayMetrics
                )
                isAntiAlias = true
                textAlign = Paint.Align.CENTER
            }

            secondaryTextPaint = Paint().apply {
                color = secondaryTextColor
                typeface = Typeface.DEFAULT
                this.textSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, this@Wheel.textSize, context.resources.displayMetrics
                )
                isAntiAlias = true
                textAlign = Paint.Align.CENTER
            }
        } finally {
            a.recycle()
        }
    }
}
