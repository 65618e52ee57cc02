/*
 * Gives each RecyclerView item the same spacing on all four sides. The spacing comes from a
 * dimension resource read once at construction.
 */
package com.alvira.datingapp.widgets

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.hitperformance.whatsflirt.R

class SpacingDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
    private val spacing =
        context.resources.getDimension(R.dimen.padding_default_half).toInt()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Neighbours each add their own spacing, so the gap between two items is twice the value,
        // while the list edges get it once.
        outRect.left = spacing
        outRect.top = spacing
        outRect.right = spacing
        outRect.bottom = spacing
    }
}
