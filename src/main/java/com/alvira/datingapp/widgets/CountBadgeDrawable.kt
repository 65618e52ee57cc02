/*
 * Draws a count badge that a host can layer over an icon. setCount stores the number and redraws
 * only when it changes. draw paints a circle in the top right quarter of the bounds and centres
 * the number in it. Alpha and colour filters apply to the circle and the text alike.
 */
package com.alvira.datingapp.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import com.hitperformance.whatsflirt.R

/**
 * Badge layer of the burger icon: a filled circle with the count in its top right corner,
 * nothing while the count is 0.
 */
class CountBadgeDrawable(context: Context) : Drawable() {

    private val badgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.primary)
        style = Paint.Style.FILL
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.text_light)
        typeface = Typeface.DEFAULT_BOLD
        // 8sp, so the digits follow the user's font size setting.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8f, context.resources.displayMetrics)
        textAlign = Paint.Align.CENTER
    }
    private val textBounds = Rect()
    private var count = 0

    fun setCount(count: Int) {
        // Setting the same count again causes no redraw.
        if (this.count != count) {
            this.count = count
            invalidateSelf()
        }
    }

    override fun draw(canvas: Canvas) {
        // Zero or negative counts draw nothing at all.
        if (count <= 0) return
        val bounds = bounds
        val width = (bounds.right - bounds.left).toFloat()
        val height = (bounds.bottom - bounds.top).toFloat()
        // The radius is a quarter of the larger side. For 48×48 bounds it is 12, and the centre
        // sits 12 in from the right and top edges, so the circle fills the top right quarter.
        val radius = Math.max(width, height) / 2f / 2f
        val centerX = bounds.right - radius
        val centerY = bounds.top + radius
        canvas.drawCircle(centerX, centerY, radius, badgePaint)

        // Counts above 99 show as "99+" so the text stays within the small circle.
        val text = if (count > 99) "99+" else count.toString()
        textPaint.getTextBounds(text, 0, text.length, textBounds)
        // Text is drawn from its baseline, so shifting it down by half the measured text height
        // centres the digits on the circle's middle.
        canvas.drawText(text, centerX, centerY + (textBounds.bottom - textBounds.top) / 2f, textPaint)
    }

    override fun setAlpha(alpha: Int) {
        badgePaint.alpha = alpha
        textPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        badgePaint.colorFilter = colorFilter
        textPaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
