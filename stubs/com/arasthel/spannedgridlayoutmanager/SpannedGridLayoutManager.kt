// Stand-in for com.arasthel:spannedgridlayoutmanager (SpannedGridLayoutManager), which is not served here:
// a small working vertical grid of square cells where an item may cover several columns and rows.
package com.arasthel.spannedgridlayoutmanager

import android.graphics.PointF
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

open class SpannedGridLayoutManager(val orientation: Orientation, val spans: Int) :
    RecyclerView.LayoutManager(), RecyclerView.SmoothScroller.ScrollVectorProvider {

    /**
     * Only VERTICAL exists in this stub; the library's Orientation also offers HORIZONTAL.
     */
    enum class Orientation { VERTICAL }

    fun interface SpanSizeLookup {
        fun getSpanSize(position: Int): SpanSize
    }

    var spanSizeLookup: SpanSizeLookup? = null

    /** Adapter position of the first / last item laid out on screen, -1 when none. */
    var firstVisiblePosition = -1
        private set
    var lastVisiblePosition = -1
        private set

    private var scroll = 0
    private var pendingScrollPosition = RecyclerView.NO_POSITION
    private val itemRects = ArrayList<Rect>()
    private var contentHeight = 0

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun canScrollVertically(): Boolean = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (state.itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            itemRects.clear()
            contentHeight = 0
            scroll = 0
            firstVisiblePosition = -1
            lastVisiblePosition = -1
            return
        }
        if (state.isPreLayout) return
        computeRects(state.itemCount)
        if (pendingScrollPosition != RecyclerView.NO_POSITION && pendingScrollPosition < itemRects.size) {
            scroll = itemRects[pendingScrollPosition].top
            pendingScrollPosition = RecyclerView.NO_POSITION
        }
        scroll = scroll.coerceIn(0, maxScroll())
        fill(recycler)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (childCount == 0 || dy == 0) return 0
        val newScroll = (scroll + dy).coerceIn(0, maxScroll())
        val consumed = newScroll - scroll
        scroll = newScroll
        fill(recycler)
        return consumed
    }

    override fun scrollToPosition(position: Int) {
        pendingScrollPosition = position
        requestLayout()
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val scroller = LinearSmoothScroller(recyclerView.context)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        if (targetPosition >= itemRects.size) return null
        return PointF(0f, if (itemRects[targetPosition].top < scroll) -1f else 1f)
    }

    /** Places every item on the first free cells (row by row) its span fits in. */
    private fun computeRects(count: Int) {
        itemRects.clear()
        val columns = Math.max(1, spans)
        val cellSize = (width - paddingLeft - paddingRight) / columns
        val rows = ArrayList<BooleanArray>()
        fun taken(row: Int, column: Int) = row < rows.size && rows[row][column]
        var firstFreeRow = 0
        contentHeight = 0
        for (position in 0 until count) {
            val size = spanSizeLookup?.getSpanSize(position) ?: SpanSize(1, 1)
            val w = size.width.coerceIn(1, columns)
            val h = Math.max(1, size.height)
            var row = firstFreeRow
            var column = 0
            search@ while (true) {
                column = 0
                while (column + w <= columns) {
                    var fits = true
                    check@ for (r in row until row + h) for (c in column until column + w) {
                        if (taken(r, c)) { fits = false; break@check }
                    }
                    if (fits) break@search
                    column++
                }
                row++
            }
            while (rows.size < row + h) rows.add(BooleanArray(columns))
            for (r in row until row + h) for (c in column until column + w) rows[r][c] = true
            while (firstFreeRow < rows.size && rows[firstFreeRow].all { it }) firstFreeRow++
            val rect = Rect(
                paddingLeft + column * cellSize, paddingTop + row * cellSize,
                paddingLeft + (column + w) * cellSize, paddingTop + (row + h) * cellSize
            )
            itemRects.add(rect)
            contentHeight = Math.max(contentHeight, rect.bottom + paddingBottom)
        }
    }

    private fun maxScroll(): Int = Math.max(0, contentHeight - height)

    private fun fill(recycler: RecyclerView.Recycler) {
        detachAndScrapAttachedViews(recycler)
        firstVisiblePosition = -1
        lastVisiblePosition = -1
        val decorations = Rect()
        for (position in itemRects.indices) {
            val rect = itemRects[position]
            if (rect.bottom - scroll <= 0 || rect.top - scroll >= height) continue
            val view = recycler.getViewForPosition(position)
            addView(view)
            calculateItemDecorationsForChild(view, decorations)
            val params = view.layoutParams as RecyclerView.LayoutParams
            val childWidth = rect.width() - decorations.left - decorations.right - params.leftMargin - params.rightMargin
            val childHeight = rect.height() - decorations.top - decorations.bottom - params.topMargin - params.bottomMargin
            view.measure(
                View.MeasureSpec.makeMeasureSpec(Math.max(0, childWidth), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), View.MeasureSpec.EXACTLY)
            )
            layoutDecoratedWithMargins(view, rect.left, rect.top - scroll, rect.right, rect.bottom - scroll)
            if (firstVisiblePosition < 0) firstVisiblePosition = position
            lastVisiblePosition = position
        }
        for (scrap in recycler.scrapList.toList()) {
            recycler.recycleView(scrap.itemView)
        }
    }
}
