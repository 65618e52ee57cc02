package app.dialogs

import android.app.Activity
import android.content.Context
import android.view.Window
import android.view.inputmethod.InputMethodManager

object WindowHelper {

    // Hides the soft keyboard of the window's focused view (or of its decor view).
    fun hideKeyboard(activity: Activity, window: Window) {
        val view = window.currentFocus ?: window.decorView
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        manager?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
