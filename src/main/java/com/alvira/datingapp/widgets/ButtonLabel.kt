package com.alvira.datingapp.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView

/**
 * The word of a button that shows an image only: the button is the view android:labelFor names,
 * found beside the label. The label shows and hides with its button.
 */
class ButtonLabel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    private var button: View? = null

    /**
     * Returning false cancels this draw pass so the label's new visibility is laid out first; when
     * it already matches the button, drawing goes on.
     */
    private val followButton = ViewTreeObserver.OnPreDrawListener {
        val shown = button?.visibility ?: visibility
        if (shown == visibility) {
            true
        } else {
            visibility = shown
            false
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Looked up in the parent's subtree; with no view of that id the label keeps its own
        // visibility.
        button = (parent as? View)?.findViewById(labelFor)
        viewTreeObserver.addOnPreDrawListener(followButton)
    }

    override fun onDetachedFromWindow() {
        // Paired with the add in onAttachedToWindow, so a detached label leaves no listener
        // behind.
        viewTreeObserver.removeOnPreDrawListener(followButton)
        super.onDetachedFromWindow()
    }
}
