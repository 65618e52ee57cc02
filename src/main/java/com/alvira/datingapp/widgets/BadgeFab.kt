/*
 * Draws a circular count badge over the top-right corner of a floating action button.
 * setBadgeCount stores the count and redraws only when it changes, and onDraw paints the badge on
 * top of the normal button drawing. A count of zero or below shows no badge, and counts above 99
 * show as "99+". Both paints are built once in init and reused on every draw.
 */
package com.alvira.datingapp.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.hitperformance.whatsflirt.R

class BadgeFab(context: Context) : FloatingActionButton(context) {

    private val badgePaint: Paint
    private val textPaint: Paint
    private var badgeCount = 0
    /**
     * Pushes the text baseline below the circle's centre so the small digits sit roughly in the
     * middle: 8 + 20 + 5 gives a baseline at y = 33, while the circle's centre is at y = 25.
     */
    private val textOffset = 8f
    private val badgeRadius = 20f
    private val badgeMargin = 5f

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (badgeCount > 0) {
            // The circle sits inside the corner: its centre is the radius plus the margin in from
            // the right and top edges, so a 200 px wide button gets a centre at (175, 25) with
            // radius 20 px.
            canvas?.drawCircle(
                width - badgeRadius - badgeMargin, badgeRadius + badgeMargin,
                badgeRadius, badgePaint
            )

            var text = badgeCount.toString()
            // Three characters is the widest label, which keeps the text inside the 40 px circle.
            if (badgeCount > 99) {
                text = "99+"
            }
            canvas?.drawText(
                text, width - badgeRadius - text.length - badgeMargin + 2,
                textOffset + badgeRadius + badgeMargin, textPaint
            )
        }
    }

    fun setBadgeCount(count: Int) {
        // An unchanged count skips invalidate(), so repeated updates cost no redraw.
        if (count != badgeCount) {
            badgeCount = count
            invalidate()
        }
    }

    init {
        badgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = context.getColor(R.color.primary)
            isAntiAlias = true
            style = Paint.Style.FILL
            setShadowLayer(2f, 0f, 0f, Color.GRAY)
        }
        // Software layer so the shadow layer is rendered.
        setLayerType(View.LAYER_TYPE_SOFTWARE, badgePaint)

        textPaint = Paint().apply {
            color = context.getColor(R.color.text_light)
            typeface = Typeface.DEFAULT
            // The text size is converted from 8 dp to pixels, while the circle's radius and margin
            // are raw pixels.
            this.textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics
            )
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
        }
    }
}
