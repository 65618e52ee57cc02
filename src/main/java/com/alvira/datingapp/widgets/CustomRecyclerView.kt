/*
 * Extends RecyclerView with endless-scroll loading and scroll-direction reporting. On each scroll
 * it reads the first and last visible positions from the tracked layout manager, a
 * SpannedGridLayoutManager or a LinearLayoutManager, compares the first position with the one
 * stored on the previous scroll to report UP or DOWN once per change, and asks for the next page
 * when the end is near. The loading flag is set here before the listener fires and must be cleared
 * by the caller with setLoading(false) before another request; setAllLoaded(true) stops requests.
 * The companion functions only forward to private members.
 */
package com.alvira.datingapp.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arasthel.spannedgridlayoutmanager.SpannedGridLayoutManager

class CustomRecyclerView : RecyclerView {
    companion object {
        private fun getFirstVisiblePosition(recyclerView: CustomRecyclerView): Int {
            return recyclerView.firstVisiblePosition
        }

        private fun setFirstVisiblePosition(
            recyclerView: CustomRecyclerView,
            firstVisiblePosition: Int
        ) {
            recyclerView.firstVisiblePosition = firstVisiblePosition
        }

        private fun getGridLayoutManager(recyclerView: CustomRecyclerView): SpannedGridLayoutManager? {
            return recyclerView.gridLayoutManager
        }

        private fun getLinearLayoutManager(recyclerView: CustomRecyclerView): LinearLayoutManager? {
            return recyclerView.linearLayoutManager
        }

        private fun applyScrollDirection(
            recyclerView: CustomRecyclerView,
            direction: ScrollDirection
        ) {
            recyclerView.updateScrollDirection(direction)
        }

        private fun triggerLoadNext(recyclerView: CustomRecyclerView) {
            recyclerView.notifyLoadNext()
        }
    }

    /**
     * Remembered by setLayoutManager; neither is cleared, so once a grid manager is set it wins in
     * onScrolled even after a later linear one.
     */
    private var linearLayoutManager: LinearLayoutManager? = null
    private var gridLayoutManager: SpannedGridLayoutManager? = null
    private var allLoaded = false
    private var loading = false
    private var loadNextListener: OnLoadNextListener? = null
    private var directionListener: OnScrollDirectionChangedListener? = null
    /**
     * First visible position from the previous scroll, -1 when no tracked manager supplied one.
     */
    private var firstVisiblePosition = 0
    /**
     * Last reported direction, null until the first report; a repeated value is not sent again.
     */
    private var scrollDirection: ScrollDirection? = null

    enum class ScrollDirection {
        UP, DOWN
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        addScrollListener()
    }

    private fun addScrollListener() {
        this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val gridLayoutManager = getGridLayoutManager(this@CustomRecyclerView)
                val linearLayoutManager = getLinearLayoutManager(this@CustomRecyclerView)

                var firstVisibleItem = -1
                var lastVisibleItem = -1

                if (gridLayoutManager != null) {
                    firstVisibleItem = gridLayoutManager.firstVisiblePosition
                    lastVisibleItem = gridLayoutManager.lastVisiblePosition
                } else if (linearLayoutManager != null) {
                    firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                }
                // Direction is not judged when no position is known.
                if (firstVisibleItem >= 0 && lastVisibleItem >= 0) {
                    // DOWN when the first item moved ahead by two or more, or by exactly one with
                    // dy above 20; UP only when it moved back; otherwise unchanged. E.g. with
                    // previous 5: first 7 is DOWN, first 6 with dy 25 is DOWN, first 6 with dy 10
                    // keeps the last direction, first 4 is UP.
                    if (firstVisibleItem <= (getFirstVisiblePosition(this@CustomRecyclerView) + 1) && (firstVisibleItem <= getFirstVisiblePosition(this@CustomRecyclerView) || dy <= 20)) {
                        if (firstVisibleItem < getFirstVisiblePosition(this@CustomRecyclerView)) {
                            applyScrollDirection(this@CustomRecyclerView, ScrollDirection.UP)
                        }
                    } else {
                        applyScrollDirection(this@CustomRecyclerView, ScrollDirection.DOWN)
                    }
                }

                // Stored even when -1, so the next comparison starts from it.
                setFirstVisiblePosition(this@CustomRecyclerView, firstVisibleItem)

                // childCount is the number of attached views, not the adapter size; a load fires
                // when it plus the last visible index reaches itemCount, e.g. 8 views and last
                // index 12 against 20 items triggers it.
                if (lastVisibleItem > 0 && !loading && !allLoaded) {
                    val totalItemCount = layoutManager?.childCount ?: 0
                    if ((totalItemCount + lastVisibleItem) >= (layoutManager?.itemCount ?: 0)) {
                        // Set before notifying so later scroll events do not request again until
                        // the caller clears it.
                        loading = true
                        triggerLoadNext(this@CustomRecyclerView)
                    }
                }
            }
        })
    }

    private fun notifyLoadNext() {
        if (loadNextListener != null) {
            loadNextListener!!.onLoadNext()
        }
    }

    private fun updateScrollDirection(direction: ScrollDirection) {
        // Nothing is stored while no listener is set, so the first change after attaching one is
        // still reported.
        if (directionListener != null && scrollDirection != direction) {
            scrollDirection = direction
            directionListener!!.onScrollDirectionChanged(direction)
        }
    }

    /**
     * Only the two tracked types are remembered; with any other manager no positions are read, so
     * neither direction nor loading fires.
     */
    override fun setLayoutManager(layout: RecyclerView.LayoutManager?) {
        super.setLayoutManager(layout)
        if (layout is SpannedGridLayoutManager) {
            gridLayoutManager = layout
        } else if (layout is LinearLayoutManager) {
            linearLayoutManager = layout
        }
    }

    /**
     * True stops further load requests until it is set false again.
     */
    fun setAllLoaded(allLoaded: Boolean) {
        this.allLoaded = allLoaded
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun setOnLoadNextListener(onLoadNextListener: OnLoadNextListener) {
        loadNextListener = onLoadNextListener
    }

    fun setOnScrollDirectionChangedListener(onScrollDirectionChangedListener: OnScrollDirectionChangedListener) {
        directionListener = onScrollDirectionChangedListener
    }

    interface OnLoadNextListener {
        fun onLoadNext()
    }

    interface OnScrollDirectionChangedListener {
        fun onScrollDirectionChanged(direction: ScrollDirection)
    }
}
