/*
 * Handles the outcome of a submit request. Success reveals the submit text. Error codes become an
 * email field error or a generic error dialog. Exceptions show a network or generic error unless
 * the activity is finishing. Every path re-enables the submit button.
 */
package app.dialogs

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.profile.RegistrationValidator
import app.model.User
import app.relations.ResultCallback
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout

internal class SubmitCallback(private val tvSubmitText: AppCompatTextView, private val btnSubmit: MaterialButton, private val activity: Activity, private val tilEmail: TextInputLayout) : ResultCallback<User>() {
    override fun onLoaded(data: User) {
        tvSubmitText.visibility = View.VISIBLE
        btnSubmit.isEnabled = true
    }

    override fun onErrorCodes(codes: List<Int>) {
        var errorResId = RegistrationValidator.emailErrorResId(codes)
        // A positive resource id means one of the codes maps to an email error. Zero or less falls
        // back to the generic error dialog.
        if (errorResId > 0) {
            tilEmail.error = activity.getString(errorResId)
        } else {
            DialogUtils.showErrorDialog(activity)
        }
        btnSubmit.isEnabled = true
    }

    override fun onException(e: Exception?) {
        super.onException(e)
        if (!activity.isFinishing) {
            DialogUtils.showNetworkOrGenericError(activity, e)
        }
        btnSubmit.isEnabled = true
    }
}
