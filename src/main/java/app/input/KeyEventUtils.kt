/*
 * Returns the given key event unchanged, as the same instance.
 */
package app.input

import android.view.KeyEvent

object KeyEventUtils {
    @JvmStatic
    fun checkKeyEvent(nativeKeyEvent: KeyEvent): KeyEvent {
        return nativeKeyEvent
    }
}
