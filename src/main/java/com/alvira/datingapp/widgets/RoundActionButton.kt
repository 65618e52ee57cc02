/*
 * Draws a circular image button whose background colour and icon tint both follow the view's
 * selected state, so toggling isSelected swaps the two colours.
 */
package com.alvira.datingapp.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import com.hitperformance.whatsflirt.R

/**
 * Round icon button (like / message / gender buttons); when selected the colours of
 * circle and icon swap.
 */
class RoundActionButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageButton(context, attrs, defStyleAttr) {

    init {
        val primary = context.getColor(R.color.primary)
        val light = context.getColor(R.color.background_light)
        // A ColorStateList uses the first state set that matches, so the selected set comes first;
        // the empty set matches every state and, placed first, would hide the selected colours.
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf())
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            color = ColorStateList(states, intArrayOf(primary, light))
        }
        imageTintList = ColorStateList(states, intArrayOf(light, primary))
        scaleType = ScaleType.CENTER_INSIDE
        clipToOutline = true
    }
}
