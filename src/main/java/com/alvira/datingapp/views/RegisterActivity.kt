/*
 * Runs the sign-up screen. A user passed in as JSON prefills the form, and on submit the form is
 * validated, copied back into that user and sent either as a new registration or as an update of
 * an existing account. The social buttons go through the inherited authenticate call instead. A
 * single submitting flag is set before any request and cleared by the callbacks, so taps cannot
 * start a second request while one is running. Errors from local validation and from the server
 * are both shown through RegistrationValidator on the same four input layouts, and a successful
 * result is passed to onUserLoggedIn.
 */
package com.alvira.datingapp.views

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.autofill.AutofillManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hitperformance.whatsflirt.R

import app.relations.ResultCallback
import app.relations.UserRepository
import app.model.User
import app.api.ConnectRequest
import app.dialogs.DateFormat
import app.dialogs.DateUtils
import app.dialogs.DialogUtils
import app.dialogs.TextSpans
import app.profile.RegistrationValidator
import com.hitperformance.whatsflirt.R.id as ViewIds
import app.social.Gender
import app.auth.AuthProvider
import app.links.LegalDocument

class RegisterActivity : BaseSplashActivity() {

    companion object {
        /**
         * The text is parsed into a JsonObject first and then mapped onto User with Gson, so
         * malformed or non-object JSON throws instead of returning a user.
         */
        fun parseUser(json: String): User {
            return Gson().fromJson(
                JsonParser().parse(json).asJsonObject, User::class.java
            )
        }

        /**
         * Serializes the user to JSON under the "user" extra, which onCreate reads back through
         * parseUser, so both sides must keep the same key.
         */
        fun start(context: Context, user: User) {
            val userJson = Gson().toJson(user)
            val intent = Intent(context, RegisterActivity::class.java)
            intent.putExtra("user", userJson)
            context.startActivity(intent)
        }
    }

    /**
     * True while a registration or provider login is running; both entry points return early while
     * it is set.
     */
    private var submitting = false
    private lateinit var user: User
    /**
     * Passed to ConnectRequest only when a new account is being created.
     */
    private var authType = AuthProvider.REGISTER

    /**
     * Treats the toolbar's up arrow as a back press rather than navigating to a parent activity.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_register)
        setSupportActionBar(findViewById(ViewIds.act_reg_toolbar))

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }

        if (supportActionBar != null) {
            supportActionBar!!.setHomeButtonEnabled(true)
        }

        // A missing or empty "user" extra falls back to a new User(). populateFields must run
        // after this because it reads user.
        val extras = getIntent().extras
        val json = extras?.getString("user")
        if (!TextUtils.isEmpty(json)) {
            user = parseUser(json!!)
        } else {
            user = User()
        }
        populateFields()

        // The picker is seeded with the field's current text, and DateSelectionCallback writes the
        // chosen date back into the same field. The isFinishing check avoids opening a dialog on
        // an activity that is closing.
        findViewById<AppCompatEditText>(ViewIds.act_reg_dob).setOnClickListener { v: View? ->
            if (isFinishing) {
                return@setOnClickListener
            }
            DialogUtils.showDatePicker(
                this,
                findViewById<AppCompatEditText>(ViewIds.act_reg_dob).text.toString(),
                DateSelectionCallback(this)
            )
        }

        // Autofill hints exist only from API 26 (O), so older devices skip them. Together with the
        // commit in onAnyResult, they let an autofill service recognise the credentials.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            findViewById<AppCompatEditText>(ViewIds.act_reg_email)
                .setAutofillHints("emailAddress")
            findViewById<AppCompatEditText>(ViewIds.act_reg_pwd)
                .setAutofillHints("password")
        }

        // Each social button is hidden when the app settings disable that provider.
        if (!appSettings().showFacebook(this)) {
            findViewById<MaterialButton>(ViewIds.act_reg_fb_btn).setVisibility(View.GONE)
        }

        if (!appSettings().showGoogleLogin(this)) {
            findViewById<MaterialButton>(ViewIds.act_reg_google_btn).setVisibility(View.GONE)
        }

        if (!appSettings().showPayPalSignIn()) {
            findViewById<MaterialButton>(ViewIds.act_reg_pp_btn).setVisibility(View.GONE)
        }

        // The social-registration heading is hidden only when all three buttons ended up GONE, so
        // this check must come after the three settings checks above.
        if (findViewById<MaterialButton>(ViewIds.act_reg_fb_btn).getVisibility() == View.GONE && findViewById<MaterialButton>(
                ViewIds.act_reg_google_btn
            ).getVisibility() == View.GONE && findViewById<MaterialButton>(ViewIds.act_reg_pp_btn).getVisibility() == View.GONE
        ) {
            findViewById<TextView>(ViewIds.act_reg_social_reg).setVisibility(View.GONE)
        }

        findViewById<MaterialButton>(ViewIds.act_reg_fb_btn).setOnClickListener { v: View? ->
            loginWithProvider(
                AuthProvider.FACBEOOK
            )
        }

        findViewById<MaterialButton>(ViewIds.act_reg_google_btn)
            .setOnClickListener { v: View? -> loginWithProvider(AuthProvider.GOOGLE) }

        findViewById<MaterialButton>(ViewIds.act_reg_pp_btn)
            .setOnClickListener { v: View? -> loginWithProvider(AuthProvider.PAYPAL) }

        findViewById<MaterialButton>(ViewIds.act_reg_submit_btn)
            .setOnClickListener { v: View? -> submitRegistration() }

        findViewById<RadioButton>(ViewIds.act_reg_male).setOnClickListener { v: View? ->
            updateGenderSelection(
                true
            )
        }

        findViewById<RadioButton>(ViewIds.act_reg_female).setOnClickListener { v: View? ->
            updateGenderSelection(
                false
            )
        }

        // OR-ing UNDERLINE_TEXT_FLAG into the existing paint flags underlines the text without
        // clearing the flags already set.
        findViewById<TextView>(ViewIds.act_reg_t_o_s).setPaintFlags(findViewById<TextView>(ViewIds.act_reg_t_o_s).paintFlags or Paint.UNDERLINE_TEXT_FLAG)
        findViewById<TextView>(ViewIds.act_reg_t_o_s).setOnClickListener { v: View? ->
            WebViewActivity.start(
                this,
                LegalDocument.TERMS_OF_SERVICE
            )
        }

        findViewById<TextView>(ViewIds.act_reg_p_p).setPaintFlags(findViewById<TextView>(ViewIds.act_reg_p_p).paintFlags or Paint.UNDERLINE_TEXT_FLAG)
        findViewById<TextView>(ViewIds.act_reg_p_p).setOnClickListener { v: View? ->
            WebViewActivity.start(
                this,
                LegalDocument.PRIVACY_POLICY
            )
        }

        // LinkMovementMethod lets the clickable spans built by TextSpans respond to taps. The
        // view's own click listener below toggles the terms checkbox.
        findViewById<TextView>(ViewIds.act_reg_legal).text = TextSpans.buildTermsText(this)
        findViewById<TextView>(ViewIds.act_reg_legal).movementMethod =
            LinkMovementMethod.getInstance()

        findViewById<TextView>(ViewIds.act_reg_legal).setOnClickListener { v: View? ->
            findViewById<MaterialCheckBox>(
                ViewIds.act_reg_terms_chk
            ).toggle()
        }
    }

    private fun populateFields() {
        // Radio state follows the stored gender. Any value other than MALE, including no gender,
        // selects female.
        updateGenderSelection(user.gender === Gender.MALE)
        findViewById<EditText>(ViewIds.act_reg_name)
            .setText(user.name)
        findViewById<EditText>(ViewIds.act_reg_email)
            .setText(user.email)
        // The stored birthday is in backend format and is reformatted for display. An empty
        // birthday leaves the field blank, and the !! depends on that emptiness check.
        findViewById<EditText>(ViewIds.act_reg_dob).setText(if (!TextUtils.isEmpty(
                user.birthday
            )
        ) DateUtils.reformatDate(
            this,
            user.birthday!!,
            DateFormat.BACKEND_DATE,
            DateFormat.FRONTEND_DATE_SHORT
        ) else "")
    }

    /**
     * Selection is kept in isSelected rather than the radio checked state, and submitRegistration
     * reads isSelected back. For example, isMale=true in light style gives male text_light and
     * female text_dark, while in dark style both use text_light.
     */
    private fun updateGenderSelection(isMale: Boolean) {
        findViewById<RadioButton>(ViewIds.act_reg_male).setTextColor(
            ContextCompat.getColor(
                this,
                if (!isMale && !appSettings().isDarkStyle()) R.color.text_dark else R.color.text_light
            )
        )
        findViewById<RadioButton>(ViewIds.act_reg_female).setTextColor(
            ContextCompat.getColor(
                this,
                if (isMale && !appSettings().isDarkStyle()) R.color.text_dark else R.color.text_light
            )
        )
        findViewById<RadioButton>(ViewIds.act_reg_male).isSelected = isMale
        findViewById<RadioButton>(ViewIds.act_reg_female).isSelected = !isMale
    }

    private fun submitRegistration() {
        // Unlike loginWithProvider, this path sets the flag only after the local checks pass.
        // Because of that, the early returns below do not need to clear it.
        if (submitting) {
            return
        }
        // The progress bar appears before validation, so every early return below hides it again.
        findViewById<ProgressBar>(ViewIds.act_reg_pr).visibility = View.VISIBLE
        // Errors left from an earlier attempt are cleared from all four layouts before any new
        // ones are shown.
        RegistrationValidator.clearErrors(
            findViewById(ViewIds.act_regist_nameLayout),
            findViewById(ViewIds.act_regist_emailLayout),
            findViewById(ViewIds.act_regist_birthdayLayout),
            findViewById(ViewIds.act_regist_passwordNewLayout)
        )
        // Form values are copied into the shared user object, so they stay in user even when the
        // attempt fails.
        user.gender = (if (findViewById<RadioButton>(ViewIds.act_reg_female).isSelected) Gender.FEMALE else Gender.MALE)
        user.name = (findViewById<AppCompatEditText>(ViewIds.act_reg_name).text.toString())
        user.email = (findViewById<AppCompatEditText>(ViewIds.act_reg_email).text.toString())
        // The displayed short date is converted back to backend format before it is validated and
        // sent.
        user.birthday = (
            DateUtils.reformatDate(
                this,
                findViewById<AppCompatEditText>(ViewIds.act_reg_dob).text.toString(),
                DateFormat.FRONTEND_DATE_SHORT,
                DateFormat.BACKEND_DATE
            )
        )
        // The text of the act_reg_pwd field is kept in user.bio. That value is what collectErrors
        // checks and what setRegistrationDetails receives after email.
        user.bio = (findViewById<AppCompatEditText>(ViewIds.act_reg_pwd).text.toString())
        // Any entry in the returned list stops submission and is shown on the matching layouts.
        val errors = RegistrationValidator.collectErrors(
            user.email,
            user.birthday,
            user.name,
            user.bio
        )
        if (errors.size > 0) {
            RegistrationValidator.showFormErrors(
                this,
                findViewById(ViewIds.act_regist_nameLayout),
                findViewById(ViewIds.act_regist_emailLayout),
                findViewById(ViewIds.act_regist_birthdayLayout),
                findViewById(ViewIds.act_regist_passwordNewLayout),
                errors
            )
            findViewById<ProgressBar>(ViewIds.act_reg_pr).visibility = View.GONE
            return
        }
        // Terms acceptance is checked only after the fields are valid. A single-space error marks
        // the checkbox without adding message text.
        if (!findViewById<MaterialCheckBox>(ViewIds.act_reg_terms_chk).isChecked) {
            findViewById<MaterialCheckBox>(ViewIds.act_reg_terms_chk).error = " "
            findViewById<ProgressBar>(ViewIds.act_reg_pr).visibility = View.GONE
            return
        }
        // Each outcome clears submitting. The error paths hide the progress bar, while the success
        // path does not hide it here and passes the user to onUserLoggedIn.
        val resultCallback: ResultCallback<User> = object : ResultCallback<User>() {
            override fun onErrorCodes(codes: List<Int>) {
                // Server codes are first mapped onto the form fields. Only when showFormErrors
                // returns false is a generic error dialog shown, and only if the activity is not
                // finishing.
                if (!RegistrationValidator.showFormErrors(
                        this@RegisterActivity,
                        findViewById(ViewIds.act_regist_nameLayout),
                        findViewById(ViewIds.act_regist_emailLayout),
                        findViewById(ViewIds.act_regist_birthdayLayout),
                        findViewById(ViewIds.act_regist_passwordNewLayout),
                        codes
                    )
                ) {
                    if (!isFinishing) {
                        DialogUtils.showErrorDialog(this@RegisterActivity)
                    }
                }
                findViewById<ProgressBar>(ViewIds.act_reg_pr).visibility = View.GONE
                setSubmitting(false)
            }

            override fun onException(e: Exception?) {
                // The base handling runs first, then a network or generic error dialog is shown if
                // the activity is not finishing.
                super.onException(e)
                if (!isFinishing) {
                    DialogUtils.showNetworkOrGenericError(this@RegisterActivity, e)
                }
                findViewById<ProgressBar>(ViewIds.act_reg_pr).visibility = View.GONE
                setSubmitting(false)
            }

            override fun onAnyResult(data: User) {
                // Committing the autofill session tells the framework the form was submitted, so
                // it can offer to save the entered credentials.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    val autofillManager = getSystemService<AutofillManager>(
                        AutofillManager::class.java
                    )
                    autofillManager?.commit()
                }
                setSubmitting(false)
                onUserLoggedIn(data)
            }
        }
        setSubmitting(true)
        // An empty userId means no account exists yet, so a ConnectRequest registers one.
        // Otherwise the existing account is updated with the edited user.
        if (TextUtils.isEmpty(user.userId)) {
            val request = ConnectRequest(this, authType)
            request.setRegistrationDetails(
                user.email,
                user.bio,
                user.name,
                user.gender,
                user.birthday
            )
            UserRepository(this).sendUserRequest(request, resultCallback)
        } else {
            UserRepository(this).updateUser(user, resultCallback)
        }
    }

    /**
     * Starts a login with the given provider without local validation. Unlike submitRegistration,
     * it sets the flag before showing progress.
     */
    private fun loginWithProvider(provider: AuthProvider) {
        if (submitting) {
            return
        }
        setSubmitting(true)
        findViewById<ProgressBar>(ViewIds.act_reg_pr).visibility = View.VISIBLE
        authenticate(provider, object : ResultCallback<User>() {
            // The first user delivered clears the flag and is passed to onUserLoggedIn. onFinish
            // hides the progress bar and clears the flag again.
            override fun onFirstResult(data: User) {
                setSubmitting(false)
                onUserLoggedIn(data)
            }

            override fun onFinish() {
                findViewById<ProgressBar>(ViewIds.act_reg_pr).visibility = View.GONE
                setSubmitting(false)
            }
        })
    }

    private fun setSubmitting(submitting: Boolean) {
        this.submitting = submitting
    }
}
