package app.dialogs

import android.util.Patterns

/** Checks the form of an e-mail address. */
object EmailValidator {
    fun isValid(email: CharSequence?): Boolean {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }
}
