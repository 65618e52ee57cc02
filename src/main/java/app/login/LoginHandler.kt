/*
 * Contract for provider logins: start launches a flow, and onActivityResult receives its forwarded
 * activity result.
 */
package app.login

import android.app.Activity
import android.content.Intent

abstract class LoginHandler(
    protected val activity: Activity,
    protected val listener: LoginListener
) {

    abstract fun start(startChooser: Boolean)

    abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
