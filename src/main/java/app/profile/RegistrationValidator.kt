/*
 * Checks registration fields locally and turns numeric error codes into messages on the form. The
 * per-field checks and collectErrors build a list of codes. The ResId mappers reduce that list to
 * one string resource per field, with 0 meaning none. showFormErrors or showInlineErrors then
 * display the result. The mappers also recognise codes the local checks never add, such as
 * USERNAME_IN_USE or EMAIL_IN_USE, so the code list can come from other sources too.
 */
package app.profile

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.dialogs.DateUtils
import app.dialogs.EmailValidator
import com.google.android.material.textfield.TextInputLayout
import com.hitperformance.whatsflirt.R
import com.alvira.datingapp.network.response.ErrorCode

class RegistrationValidator {

    companion object {

        /**
         * Resets all four layouts. showFormErrors sets at most one error and never clears the
         * others, so earlier messages stay unless this runs first.
         */
        fun clearErrors(
            usernameLayout: TextInputLayout,
            emailLayout: TextInputLayout,
            birthdayLayout: TextInputLayout,
            passwordLayout: TextInputLayout
        ) {
            usernameLayout.error = null
            emailLayout.error = null
            birthdayLayout.error = null
            passwordLayout.error = null
        }

        /**
         * Adds at most one code, from the first matching case, so an empty name reports only
         * USERNAME_INVALID. For example, 'a' (length 1) gives USERNAME_TOO_SHORT, and 2 to 50
         * characters give an empty list.
         */
        fun usernameErrors(username: String) = arrayListOf<Int>().apply {
            when {
                TextUtils.isEmpty(username) -> ErrorCode.USERNAME_INVALID.errorNumber
                username.length < 2 -> ErrorCode.USERNAME_TOO_SHORT.errorNumber
                username.length > 50 -> ErrorCode.USERNAME_TOO_LONG.errorNumber
                else -> null
            }?.let { add(it) }
        }

        /**
         * Same shape as usernameErrors with bounds 6 to 50: 'abc' gives PASSWORD_TO_SHORT, and a
         * 51-character password gives PASSWORD_TO_LONG.
         */
        fun passwordErrors(password: String) = arrayListOf<Int>().apply {
            when {
                TextUtils.isEmpty(password) -> ErrorCode.PASSWORD_INVALID.errorNumber
                password.length < 6 -> ErrorCode.PASSWORD_TO_SHORT.errorNumber
                password.length > 50 -> ErrorCode.PASSWORD_TO_LONG.errorNumber
                else -> null
            }?.let { add(it) }
        }

        fun emailErrors(email: String) = arrayListOf<Int>().apply {
            if (TextUtils.isEmpty(email) || !EmailValidator.isValid(email)) {
                add(ErrorCode.EMAIL_INVALID.errorNumber)
            }
        }

        /**
         * The order of the cases sets precedence when several codes are present: if both
         * USERNAME_TOO_SHORT and USERNAME_IN_USE are in the list, the short-name message wins.
         * Returns 0 when no username code matches.
         */
        fun usernameErrorResId(codes: List<Int>) = when {
            codes.contains(ErrorCode.USERNAME_INVALID.errorNumber) || codes.contains(ErrorCode.USERNAME_INVALID_CHAR.errorNumber) -> R.string.err_name_invalid
            codes.contains(ErrorCode.USERNAME_TOO_SHORT.errorNumber) -> R.string.err_name_to_short
            codes.contains(ErrorCode.USERNAME_TOO_LONG.errorNumber) -> R.string.err_name_to_long
            codes.contains(ErrorCode.USERNAME_IN_USE.errorNumber) -> R.string.err_name_in_use
            else -> 0
        }

        fun passwordErrorResId(codes: List<Int>) = when {
            // LOGIN_INVALID maps to the same wrong-password message as PASSWORD_INVALID.
            codes.contains(ErrorCode.LOGIN_INVALID.errorNumber) || codes.contains(ErrorCode.PASSWORD_INVALID.errorNumber) -> R.string.err_wrong_password
            codes.contains(ErrorCode.PASSWORD_TO_SHORT.errorNumber) -> R.string.err_password_too_short
            codes.contains(ErrorCode.PASSWORD_TO_LONG.errorNumber) -> R.string.err_password_too_long
            else -> 0
        }

        fun emailErrorResId(codes: List<Int>) = when {
            codes.contains(ErrorCode.EMAIL_INVALID.errorNumber) || codes.contains(ErrorCode.EMAIL_FORMAT.errorNumber) -> R.string.err_email_invalid
            codes.contains(ErrorCode.EMAIL_IN_USE.errorNumber) -> R.string.err_email_in_use
            codes.contains(ErrorCode.EMAIL_CHANGE_TO_OFTEN.errorNumber) -> R.string.err_email_change
            else -> 0
        }

        fun birthdayErrorResId(codes: List<Int>) = when {
            codes.contains(ErrorCode.BIRTHDAY_INVALID.errorNumber) -> R.string.err_birthday_invalid
            codes.contains(ErrorCode.BIRTHDAY_TOO_YOUNG.errorNumber) -> R.string.err_birthday_too_young
            else -> 0
        }

        fun collectErrors(
            email: String,
            birthday: String?,
            username: String,
            password: String,
            requirePassword: Boolean = true
        ) = arrayListOf<Int>().apply {
            addAll(usernameErrors(username))
            // An empty or null birthday gives BIRTHDAY_INVALID; otherwise an age under 18 from
            // DateUtils.getAge gives BIRTHDAY_TOO_YOUNG.
            if (TextUtils.isEmpty(birthday)) {
                add(ErrorCode.BIRTHDAY_INVALID.errorNumber)
            } else {
                val age = DateUtils.getAge(birthday)
                if (age < 18) add(ErrorCode.BIRTHDAY_TOO_YOUNG.errorNumber)
            }
            addAll(emailErrors(email))
            // An empty password is skipped only when requirePassword is false. A non-empty one is
            // always checked, so 'abc' still yields PASSWORD_TO_SHORT with requirePassword false.
            if ((!TextUtils.isEmpty(password)) || requirePassword) {
                addAll(passwordErrors(password))
            }
        }

        /**
         * Uses the default requirePassword = true, so an empty password always adds
         * PASSWORD_INVALID.
         */
        fun validateAll(email: String, birthday: String?, username: String, password: String) =
            collectErrors(email, birthday, username, password)

        /**
         * Shows only the first failing field, in the order username, email, birthday, password,
         * and returns true as soon as one is set. False means no code in the list matched any
         * field.
         */
        fun showFormErrors(
            context: Context,
            usernameLayout: TextInputLayout,
            emailLayout: TextInputLayout,
            birthdayLayout: TextInputLayout,
            passwordLayout: TextInputLayout,
            codes: List<Int>
        ): Boolean {
            val nameErr = usernameErrorResId(codes)
            if (nameErr > 0) {
                usernameLayout.error = context.getString(nameErr)
                return true
            }
            val mailErr = emailErrorResId(codes)
            if (mailErr > 0) {
                emailLayout.error = context.getString(mailErr)
                return true
            }
            val birthErr = birthdayErrorResId(codes)
            if (birthErr > 0) {
                // The birthday message has its app-name placeholder text replaced by the actual
                // app name.
                birthdayLayout.error = context.getString(birthErr).replace(
                    context.getString(R.string.placeholder_app_name),
                    context.getString(R.string.app_name)
                )
                return true
            }
            val passErr = passwordErrorResId(codes)
            if (passErr > 0) {
                passwordLayout.error = context.getString(passErr)
                return true
            }
            return false
        }

        /**
         * Unlike showFormErrors, every failing field gets the error icon, but errText shows a
         * single message. That message is the last one assigned, so with both birthday and email
         * errors, both fields get icons and the email message is shown.
         */
        fun showInlineErrors(
            context: Context,
            errText: TextView,
            username: EditText,
            email: EditText,
            birthday: EditText,
            password: EditText,
            codes: List<Int>
        ): Boolean {
            var showError = false
            var errorMessage = 0

            birthdayErrorResId(codes)
                .takeIf { it > 0 }
                ?.let {
                    showError = true
                    errorMessage = it
                    birthday.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0)
                }

            usernameErrorResId(codes)
                .takeIf { it > 0 }
                ?.let {
                    showError = true
                    errorMessage = it
                    username.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0)
                }

            passwordErrorResId(codes)
                .takeIf { it > 0 }
                ?.let {
                    showError = true
                    errorMessage = it
                    password.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0)
                }

            emailErrorResId(codes)
                .takeIf { it > 0 }
                ?.let {
                    showError = true
                    errorMessage = it
                    email.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0)
                }

            // When no code matched, errText is hidden and false is returned.
            if (showError) {
                errText.text = context.getString(errorMessage).replace(
                    context.getString(R.string.placeholder_app_name),
                    context.getString(R.string.app_name)
                )

                errText.visibility = View.VISIBLE

            } else {
                errText.visibility = View.GONE
            }

            return showError
        }
    }
}
