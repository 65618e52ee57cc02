/*
 * Shows one screen that works as either a registration or a login form, chosen by configure, which
 * must run before the view is built because onCreateView and onViewCreated read the flags and User
 * it stores. onViewCreated shows or hides the register-only rows, wires the date picker, gender
 * buttons, terms text and submit button, and fills the email and name fields from the stored User.
 * submit copies the inputs into that same User, checks them locally, then sends a connect request
 * or an update through UserRepository, and the result callback either shows errors or hands a User
 * to the LoginCallback.
 */
package app.fragments

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.autofill.AutofillManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.api.ConnectRequest
import app.auth.AuthProvider
import app.dialogs.DateFormat
import app.dialogs.DateUtils
import app.dialogs.DialogUtils
import app.dialogs.TextSpans
import com.alvira.datingapp.network.response.ErrorCode
import app.model.User
import app.profile.RegistrationValidator
import app.relations.ResultCallback
import app.relations.UserRepository
import com.hitperformance.whatsflirt.R.id as ViewIds
import app.social.Gender
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.android.material.textview.MaterialTextView
import com.hitperformance.whatsflirt.R

class LoginRegisterFragment : BaseFragment() {

    /**
     * Receives the User once a request succeeds; while it is null, results reach no one.
     */
    private var listener: LoginCallback? = null
    /**
     * When true, inputs, icons and the terms text get the dark text colours, and the gender
     * buttons are recoloured on every selection change.
     */
    private var useThemeColors: Boolean = false
    /**
     * Read only in onCreateView, so it takes effect only if set before the view is inflated.
     */
    private var transparentBackground: Boolean = false
    /**
     * True while a request is in flight; submit returns at once while it is set, and every
     * callback method clears it.
     */
    private var isSubmitting: Boolean = false

    /**
     * Defaults to true here, while configure defaults it to false, so calling configure without
     * this argument switches the form to login.
     */
    private var isRegister: Boolean = true
    /**
     * Shared by the form and submit: the fields are prefilled from it, and submit writes the
     * inputs back into this same instance before sending or updating it.
     */
    private var user: User = User()

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, state: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_login_register, parent, false)
        if (transparentBackground) {
            // Resource 0 removes the root background, so whatever lies behind the fragment shows
            // through.
            view.findViewById<View>(R.id.frgmt_lgn_reg_root).setBackgroundResource(0)
        }
        return view
    }

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        // Runs before the gender selection further down, which in theme mode overrides the gender
        // button colours set here.
        if (useThemeColors) {
            applyTextColors()
        }

        // Username, birthday, gender and the terms checkbox are shown only in register mode; login
        // leaves the email and password rows.
        val authVisibility = if (isRegister) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(ViewIds.usernameRow).visibility = authVisibility
        requireView().findViewById<LinearLayout>(ViewIds.birthdayRow).visibility = authVisibility
        requireView().findViewById<RadioGroup>(ViewIds.genderGroup).visibility = authVisibility
        requireView().findViewById<MaterialButton>(ViewIds.submitButton).setText(if (isRegister) R.string.register else R.string.login)
        requireView().findViewById<MaterialCheckBox>(ViewIds.termsCheckbox).visibility = if (isRegister) View.VISIBLE else View.GONE

        // The content starts fully transparent and fades to opaque over 500 ms after a 100 ms
        // delay.
        requireView().findViewById<ConstraintLayout>(ViewIds.contentLayout).alpha = 0f
        requireView().findViewById<ConstraintLayout>(ViewIds.contentLayout).animate()
            .alpha(1f)
            .setDuration(500)
            .setStartDelay(100)
            .start()

        // Date picker
        val onDateClick = View.OnClickListener {
            // The picker is seeded with the field's current text, and the chosen date is written
            // back as text, which submit later converts to the backend format.
            DialogUtils.showDatePicker(view.context,
                requireView().findViewById<EditText>(ViewIds.birthdayInput).text.toString(),
                object : DialogUtils.DialogFactory.DateListener {
                    override fun onDateSelected(frontendDate: String) {
                        requireView().findViewById<EditText>(ViewIds.birthdayInput).setText(frontendDate)
                    }
                })
        }
        // Both the row and the field itself open the picker, so a tap anywhere on the birthday
        // line works.
        requireView().findViewById<LinearLayout>(ViewIds.birthdayRow).setOnClickListener(onDateClick)
        requireView().findViewById<EditText>(ViewIds.birthdayInput).setOnClickListener(onDateClick)

        // Submit
        requireView().findViewById<MaterialButton>(ViewIds.submitButton).setOnClickListener { submit() }

        // Gender selection
        requireView().findViewById<RadioButton>(ViewIds.maleButton).setOnClickListener { updateGenderSelection(true) }
        requireView().findViewById<RadioButton>(ViewIds.femaleButton).setOnClickListener { updateGenderSelection(false) }

        // Terms text: clickable links, tapping the text toggles the checkbox
        requireView().findViewById<TextView>(ViewIds.termsText).text = TextSpans.buildTermsText(requireContext())
        // Needed for the link spans built by TextSpans to react to taps.
        requireView().findViewById<TextView>(ViewIds.termsText).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(ViewIds.termsText).setOnClickListener {
            requireView().findViewById<MaterialCheckBox>(ViewIds.termsCheckbox).toggle()
        }

        // Initialize gender selection and populate the input fields
        updateGenderSelection(user.gender == Gender.MALE)
        requireView().findViewById<AppCompatEditText>(ViewIds.emailInput).setText(user.email)
        requireView().findViewById<AppCompatEditText>(ViewIds.usernameInput).setText(user.name)
    }

    /**
     * Should run before the view is created: transparentBackground, useThemeColors and the prefill
     * from user are read only while the view is built, whereas listener, isRegister and user are
     * also read on every submit.
     */
    fun configure(
        listener: LoginCallback,
        isRegister: Boolean = false,
        user: User = User(),
        useThemeColors: Boolean = false,
        transparentBackground: Boolean = false,
    ) {
        this.listener = listener
        this.isRegister = isRegister
        this.user = user
        this.useThemeColors = useThemeColors
        this.transparentBackground = transparentBackground
    }

    private fun applyTextColors() {
        // Two colours cover everything: text_dark for entered text, labels and the checkbox,
        // text_dark_secondary for hints, background tints and field icons.
        val textPrimary = ContextCompat.getColor(requireContext(), R.color.text_dark)
        val textSecondary = ContextCompat.getColor(requireContext(), R.color.text_dark_secondary)
        val tintSecondary = ColorStateList.valueOf(textSecondary)

        requireView().findViewById<RadioButton>(ViewIds.maleButton).setTextColor(textPrimary)
        requireView().findViewById<RadioButton>(ViewIds.femaleButton).setTextColor(textPrimary)

        requireView().findViewById<AppCompatEditText>(ViewIds.emailInput).setTextColor(textPrimary)
        requireView().findViewById<AppCompatEditText>(ViewIds.emailInput).setHintTextColor(textSecondary)
        ViewCompat.setBackgroundTintList(requireView().findViewById<AppCompatEditText>(ViewIds.emailInput), tintSecondary)
        requireView().findViewById<ImageView>(ViewIds.emailIcon).setColorFilter(textSecondary, PorterDuff.Mode.SRC_IN)

        requireView().findViewById<AppCompatEditText>(ViewIds.passwordInput).setTextColor(textPrimary)
        requireView().findViewById<AppCompatEditText>(ViewIds.passwordInput).setHintTextColor(textSecondary)
        ViewCompat.setBackgroundTintList(requireView().findViewById<AppCompatEditText>(ViewIds.passwordInput), tintSecondary)
        requireView().findViewById<ImageView>(ViewIds.passwordIcon).setColorFilter(textSecondary, PorterDuff.Mode.SRC_IN)

        requireView().findViewById<AppCompatEditText>(ViewIds.usernameInput).setTextColor(textPrimary)
        requireView().findViewById<AppCompatEditText>(ViewIds.usernameInput).setHintTextColor(textSecondary)
        ViewCompat.setBackgroundTintList(requireView().findViewById<AppCompatEditText>(ViewIds.usernameInput), tintSecondary)
        requireView().findViewById<ImageView>(ViewIds.usernameIcon).setColorFilter(textSecondary, PorterDuff.Mode.SRC_IN)

        requireView().findViewById<EditText>(ViewIds.birthdayInput).setTextColor(textPrimary)
        requireView().findViewById<EditText>(ViewIds.birthdayInput).setHintTextColor(textSecondary)
        ViewCompat.setBackgroundTintList(requireView().findViewById<EditText>(ViewIds.birthdayInput), tintSecondary)
        requireView().findViewById<ImageView>(ViewIds.birthdayIcon).setColorFilter(textSecondary, PorterDuff.Mode.SRC_IN)

        requireView().findViewById<MaterialCheckBox>(ViewIds.termsCheckbox).setTextColor(textPrimary)
        requireView().findViewById<MaterialCheckBox>(ViewIds.termsCheckbox).setButtonTintList(ColorStateList.valueOf(textPrimary))
        requireView().findViewById<TextView>(ViewIds.termsText).setTextColor(textPrimary)

        requireView().findViewById<MaterialTextView>(ViewIds.errorText).setTextColor(textPrimary)
    }

    private fun updateGenderSelection(isMale: Boolean) {
        // Guards the requireContext calls below, which throw when the fragment has no context.
        if (context == null) return

        // In theme mode the selected button's text turns text_light and the other one's text_dark.
        if (useThemeColors) {
            requireView().findViewById<RadioButton>(ViewIds.maleButton).setTextColor(
                ContextCompat.getColor(requireContext(), if (isMale) R.color.text_light else R.color.text_dark))
            requireView().findViewById<RadioButton>(ViewIds.femaleButton).setTextColor(
                ContextCompat.getColor(requireContext(), if (isMale) R.color.text_dark else R.color.text_light))
        }

        // Selection is kept in isSelected, and submit reads it back from the female button to
        // choose the gender.
        requireView().findViewById<RadioButton>(ViewIds.maleButton).isSelected = isMale
        requireView().findViewById<RadioButton>(ViewIds.femaleButton).isSelected = !isMale
    }

    private fun submit() {
        // Blocks a second tap while a request is pending.
        if (isSubmitting) return
        // A fragment without a context ignores the tap; ctx is then captured by the callback
        // below.
        val ctx = context ?: return

        // Email and gender are read in both modes; the remaining fields depend on the mode.
        user.email = requireView().findViewById<AppCompatEditText>(ViewIds.emailInput).text.toString()
        user.gender = if (requireView().findViewById<RadioButton>(ViewIds.femaleButton).isSelected) Gender.FEMALE else Gender.MALE

        val errors: List<Int>
        if (isRegister) {
            // Register mode also reads the name and birthday.
            user.name = requireView().findViewById<AppCompatEditText>(ViewIds.usernameInput).text.toString()
            // Convert the entered birthday from the frontend to the backend date format
            user.birthday = if (TextUtils.isEmpty(requireView().findViewById<EditText>(ViewIds.birthdayInput).text.toString())) null
                else DateUtils.reformatDate(ctx, requireView().findViewById<EditText>(ViewIds.birthdayInput).text.toString(), DateFormat.FRONTEND_DATE_SHORT, DateFormat.BACKEND_DATE)
            user.bio = requireView().findViewById<AppCompatEditText>(ViewIds.passwordInput).text.toString()

            // validateAll returns integer error codes, empty when every check passes; the server
            // returns codes of the same type in onErrorCodes.
            errors = RegistrationValidator.validateAll(user.email, user.birthday, user.name, user.bio)
        } else {
            // Login checks only for empty fields locally, first hiding any message from an earlier
            // attempt; email is checked before the password field, so only the first empty one is
            // flagged.
            requireView().findViewById<MaterialTextView>(ViewIds.errorText).visibility = View.GONE
            user.timezone = requireView().findViewById<AppCompatEditText>(ViewIds.passwordInput).text.toString()
            if (user.email.isNullOrEmpty()) {
                // The error icon goes into the end (right) compound drawable slot; 0 leaves the
                // other slots empty.
                requireView().findViewById<AppCompatEditText>(ViewIds.emailInput).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0)
                requireView().findViewById<MaterialTextView>(ViewIds.errorText).setText(R.string.err_required)
                requireView().findViewById<MaterialTextView>(ViewIds.errorText).visibility = View.VISIBLE
                return
            } else if (user.timezone.isNullOrEmpty()) {
                requireView().findViewById<AppCompatEditText>(ViewIds.passwordInput).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0)
                requireView().findViewById<MaterialTextView>(ViewIds.errorText).setText(R.string.err_required)
                requireView().findViewById<MaterialTextView>(ViewIds.errorText).visibility = View.VISIBLE
                return
            }
            // Login reaches this point only with both fields filled, so it has no further local
            // errors.
            errors = emptyList()
        }

        if (errors.isNotEmpty()) {
            // The same helper is reused for server codes in the callback, where its Boolean result
            // decides whether the error dialog is skipped.
            RegistrationValidator.showInlineErrors(ctx,
                requireView().findViewById<MaterialTextView>(ViewIds.errorText),
                requireView().findViewById<AppCompatEditText>(ViewIds.usernameInput),
                requireView().findViewById<AppCompatEditText>(ViewIds.emailInput),
                requireView().findViewById<EditText>(ViewIds.birthdayInput),
                requireView().findViewById<AppCompatEditText>(ViewIds.passwordInput),
                errors)
            return
        }

        // The terms check runs after field validation, so field errors are shown first; login
        // never needs the box ticked.
        if (isRegister && !requireView().findViewById<MaterialCheckBox>(ViewIds.termsCheckbox).isChecked) {
            requireView().findViewById<MaterialCheckBox>(ViewIds.termsCheckbox).error = " "
            return
        }

        // Both the disabled button and the flag block repeat submits; each callback method below
        // restores both.
        requireView().findViewById<MaterialButton>(ViewIds.submitButton).isEnabled = false
        isSubmitting = true

        // The view may already be gone when a result arrives, so view access here is null-safe
        val callback = object : ResultCallback<User>() {
            // In login mode any of the three credential codes shows one shared wrong-login message
            // and marks both fields; in register mode the codes go to the inline helper. Any other
            // login code, a register code the helper does not place, or a view that is already
            // gone opens a generic error dialog instead.
            override fun onErrorCodes(codes: List<Int>) {
                if (!isRegister && (codes.contains(ErrorCode.LOGIN_INVALID.errorNumber)
                        || codes.contains(ErrorCode.IDENT_INVALID.errorNumber)
                        || codes.contains(ErrorCode.PASSWORD_INVALID.errorNumber))) {
                    view?.findViewById<MaterialTextView>(ViewIds.errorText)?.visibility = View.VISIBLE
                    view?.findViewById<MaterialTextView>(ViewIds.errorText)?.setText(R.string.err_wrong_login)
                    view?.findViewById<AppCompatEditText>(ViewIds.emailInput)?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0)
                    view?.findViewById<AppCompatEditText>(ViewIds.passwordInput)?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_error, 0)
                } else if (isRegister && view != null && RegistrationValidator.showInlineErrors(ctx,
                        requireView().findViewById<MaterialTextView>(ViewIds.errorText),
                        requireView().findViewById<AppCompatEditText>(ViewIds.usernameInput),
                        requireView().findViewById<AppCompatEditText>(ViewIds.emailInput),
                        requireView().findViewById<EditText>(ViewIds.birthdayInput),
                        requireView().findViewById<AppCompatEditText>(ViewIds.passwordInput),
                        codes)) {
                    // inline errors shown
                } else {
                    DialogUtils.showErrorDialog(ctx)
                }
                isSubmitting = false
                view?.findViewById<MaterialButton>(ViewIds.submitButton)?.isEnabled = true
            }

            override fun onException(t: Exception?) {
                super.onException(t)
                // Uses the ctx captured at submit time, even if the fragment has detached since.
                DialogUtils.showNetworkOrGenericError(ctx, t)
                isSubmitting = false
                view?.findViewById<MaterialButton>(ViewIds.submitButton)?.isEnabled = true
            }

            override fun onAnyResult(data: User) {
                // AutofillManager exists from API 26; commit tells the autofill service that the
                // form is finished, so it can offer to save what was entered.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ctx.getSystemService(AutofillManager::class.java)?.commit()
                }
                isSubmitting = false
                // The listener receives the User returned in the result, not the local instance.
                listener?.onLoggedIn(data)
                view?.findViewById<MaterialButton>(ViewIds.submitButton)?.isEnabled = true
            }
        }

        // An empty userId selects a connect request with the REGISTER or LOGIN provider, sending
        // the profile fields or only the two credential fields; a filled userId updates the
        // existing user instead.
        if (TextUtils.isEmpty(user.userId)) {
            val request = ConnectRequest(ctx, if (isRegister) AuthProvider.REGISTER else AuthProvider.LOGIN)
            if (isRegister) {
                request.setRegistrationDetails(user.email, user.bio, user.name, user.gender, user.birthday)
            } else {
                request.setCredentials(user.email, user.timezone)
            }
            UserRepository(ctx).sendUserRequest(request, callback)
        } else {
            UserRepository(ctx).updateUser(user, callback)
            requireView().findViewById<MaterialButton>(ViewIds.submitButton).isEnabled = true
            listener?.onLoggedIn(user)
        }
    }
}
