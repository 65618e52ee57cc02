/*
 * Holds a platform text input service and an atomic current-session slot that starts empty.
 */
package textinput

import java.util.concurrent.atomic.AtomicReference

open class TextInputSession(
    private val platformTextInputService: PlatformTextInputService
) {
    private val currentSession = AtomicReference<Any?>(null)
}
