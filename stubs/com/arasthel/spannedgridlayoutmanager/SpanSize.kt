// Stand-in for com.arasthel:spannedgridlayoutmanager (SpanSize), which is not served here.
package com.arasthel.spannedgridlayoutmanager

/** Size of an item in cells: [width] columns, [height] rows. */
class SpanSize(val width: Int, val height: Int) {
    fun getColumnSpan(): Int = width

    fun getRowSpan(): Int = height
}
