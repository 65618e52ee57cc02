package com.alvira.datingapp.widgets

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * WebView that reports vertical scrolling: the view, the scrollable height in pixels
 * (content less the visible part), the new and the previous scroll offset.
 */
class ObservableWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    WebView(context, attrs, defStyleAttr) {

    private var onVerticalScrollListener: ((view: WebView, scrollHeight: Int, scrollOffset: Int, oldScrollOffset: Int) -> Unit)? = null

    fun setOnVerticalScrollListener(listener: (view: WebView, scrollHeight: Int, scrollOffset: Int, oldScrollOffset: Int) -> Unit) {
        onVerticalScrollListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        if (t != oldt) {
            onVerticalScrollListener?.invoke(this, computeVerticalScrollRange() - computeVerticalScrollExtent(), t, oldt)
        }
    }
}
