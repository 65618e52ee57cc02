/*
 * Shows a user's about-me text and, when the profile is the viewer's own and editable, rows for
 * email, name, password and birthday that open edit dialogs when tapped. onUserChanged fills the
 * views from the given User and builds the about-section controller once; later calls only rebind
 * it. Each edit writes into a User object and passes it to saveUser. The email, name and password
 * rows first check the input with RegistrationValidator, and they reopen the dialog with an error
 * message when local checks fail or the save reports error codes.
 */
package app.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import app.social.ProfileAttribute
import app.dialogs.DateFormat
import app.dialogs.DateUtils
import app.dialogs.DialogUtils
import app.model.ProfileDetails
import app.model.User
import app.profile.AboutMeListener
import app.profile.ProfileAboutSectionController
import app.profile.RegistrationValidator
import app.relations.ResultCallback
import com.hitperformance.whatsflirt.R.id as ViewIds
import com.hitperformance.whatsflirt.R

class ProfileTabFragment : BaseUserFragment() {
    private var profileSection: ProfileAboutSectionController? = null
    /**
     * Read on every onUserChanged to decide whether the edit rows appear. The controller gets it
     * only when it is first built, so setEditable must run before the first onUserChanged to
     * affect that section.
     */
    private var editable: Boolean = true

    override fun onUserChanged(isOwnProfile: Boolean, user: User) {
        val context = activity
        // With no host activity nothing is bound. This covers a fragment that is detached or not
        // yet attached.
        if (context != null) {
            val aboutMe = requireView().findViewById<TextView>(ViewIds.frgmt_prf_tab_usr_aboutme)
            // An empty about-me shows the placeholder string. On someone else's profile the next
            // line hides the view instead, so the placeholder is only visible to the owner.
            aboutMe.text = if (TextUtils.isEmpty(user.profile.aboutMe)) getString(R.string.aboutme) else user.profile.aboutMe
            aboutMe.visibility = if (TextUtils.isEmpty(user.profile.aboutMe) && !isOwnProfile) View.GONE else View.VISIBLE
            if (isOwnProfile && editable) {
                val emailView = requireView().findViewById<View>(ViewIds.lyt_prof_abt_email)
                bindAboutRow(emailView, R.string.email, R.drawable.email, user.email)
                val nameView = requireView().findViewById<View>(ViewIds.lyt_prof_abt_username)
                bindAboutRow(nameView, R.string.name, R.drawable.username, user.name)
                val passwordView = requireView().findViewById<View>(ViewIds.lyt_prof_abt_password)
                // The row shows a fixed mask, never a real value. onRowClick also opens this row's
                // dialog empty.
                bindAboutRow(passwordView, R.string.password, R.drawable.password, "******")
                aboutMe.setOnClickListener { v -> onAboutMeClick(user, isOwnProfile, v) }
                val birthdayView = requireView().findViewById<View>(ViewIds.lyt_prof_abt_birthday)
                birthdayView.visibility = View.VISIBLE
                birthdayView.findViewById<TextView>(ViewIds.item_title).setText(R.string.birthday)
                // Birthday is stored in the backend format and shown in the short front-end
                // format. A missing or empty birthday shows as empty text.
                birthdayView.findViewById<TextView>(ViewIds.item_value).setText(if (!TextUtils.isEmpty(user.birthday)) DateUtils.reformatDate(context, user.birthday!!, DateFormat.BACKEND_DATE, DateFormat.FRONTEND_DATE_SHORT) else "")
                birthdayView.findViewById<ImageView>(ViewIds.item_icon).setImageResource(R.drawable.calendar)
                birthdayView.setOnClickListener { v -> onBirthdayClick(user, v) }
            } else {
                requireView().findViewById<View>(ViewIds.lyt_prof_abt_email).visibility = View.GONE
                requireView().findViewById<View>(ViewIds.lyt_prof_abt_password).visibility = View.GONE
                requireView().findViewById<View>(ViewIds.lyt_prof_abt_username).visibility = View.GONE
                requireView().findViewById<View>(ViewIds.lyt_prof_abt_birthday).visibility = View.GONE
            }
            // The controller is created only on the first call. Its editable flag and the
            // listener's captured user come from that call, and later users reach it only through
            // bind.
            if (profileSection == null) {
                profileSection = ProfileAboutSectionController(
                    context,
                    requireView().findViewById(ViewIds.frgmt_prf_tab_usr_aboutmeRoot),
                    isOwnProfile && editable,
                    object : AboutMeListener {
                        override fun onProfileSaved(profile: ProfileDetails) {
                            user.profile = profile
                            saveUser(user)
                        }
                    }
                )
            }
            profileSection?.bind(user, isOwnProfile)
        }
    }

    /**
     * Changing this after the first onUserChanged affects the rows on the next onUserChanged, but
     * not the already-built about section.
     */
    fun setEditable(editable: Boolean) {
        this.editable = editable
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_profile_tab_user, container, false)

    }

    private fun onAboutMeClick(user: User, isOwnProfile: Boolean, view: View) {
        val initialText = user.profile.aboutMe
        // A null about-me opens the dialog with empty text. Both the edited text and the
        // placeholder logic use the dialog's second input.
        showInputDialog(initialText ?: "", 0, false, object : InputListener {
            override fun onSelectionChanged(type: ProfileAttribute, selectedKeys: ArrayList<String>) {

            }

            override fun onInputConfirmed(firstInput: String, secondInput: String) {
                user.profile.aboutMe = secondInput
                val aboutMe = requireView().findViewById<TextView>(ViewIds.frgmt_prf_tab_usr_aboutme)
                aboutMe.text = if (TextUtils.isEmpty(user.profile.aboutMe)) getString(R.string.aboutme) else user.profile.aboutMe
                aboutMe.visibility = if (TextUtils.isEmpty(user.profile.aboutMe) && !isOwnProfile) View.GONE else View.VISIBLE
                saveUser(user)
            }
        })
    }

    private fun onBirthdayClick(user: User, v: View) {
        val context = context
        if (context != null) {
            // The date picker starts from the text currently shown in the row, which is in the
            // short front-end format, or empty if there is no birthday.
            DialogUtils.instance.showDatePicker(context, requireView().findViewById<View>(ViewIds.lyt_prof_abt_birthday).findViewById<TextView>(ViewIds.item_value).text.toString(), object : DialogUtils.DialogFactory.DateListener {
                override fun onDateSelected(dateStr: String) {
                    requireView().findViewById<View>(ViewIds.lyt_prof_abt_birthday).findViewById<TextView>(ViewIds.item_value).text = dateStr
                    user.birthday = DateUtils.reformatDate(context, dateStr, DateFormat.FRONTEND_DATE_SHORT, DateFormat.BACKEND_DATE)
                    saveUser(user)
                }
            })
        }
    }

    /**
     * Does nothing if the fragment has no context, so a dialog request after detaching is simply
     * dropped.
     */
    private fun showInputDialog(value: String, errorStringRes: Int, isPassword: Boolean, listener: InputListener) {
        val context = context
        if (context != null) {
            ProfileEditDialog(context, value, errorStringRes, isPassword, listener).show()
        }
    }

    private fun bindAboutRow(row: View, @StringRes labelRes: Int, iconRes: Int, value: String) {
        row.visibility = View.VISIBLE
        // Rows are identified by object identity against the views in the layout. The password row
        // is recognised here rather than passed in.
        val isPasswordRow = row === requireView().findViewById<View>(ViewIds.lyt_prof_abt_password)
        row.findViewById<TextView>(ViewIds.item_title).setText(labelRes)
        row.findViewById<TextView>(ViewIds.item_value).text = value
        row.findViewById<ImageView>(ViewIds.item_icon).setImageResource(iconRes)
        // The value is captured when the row is bound. The dialog therefore starts from the value
        // of the last onUserChanged, even if an edit has been saved since then.
        row.setOnClickListener { v ->
            onRowClick(isPasswordRow, value, row, v)
        }
    }

    private fun onRowClick(isPassword: Boolean, initialText: String, view: View, viewLabel: View) {
        // The password dialog always starts empty instead of showing the masked value
        showInputDialog(if (isPassword) "" else initialText, 0, isPassword, object : InputListener {
            override fun onSelectionChanged(type: ProfileAttribute, selectedKeys: ArrayList<String>) {}
            override fun onInputConfirmed(firstInput: String, secondInput: String) {
                // The dialog edits the fragment's current user, not the User the row was bound
                // with. If there is no current user, the input is dropped.
                val currentUser = getUser()
                currentUser ?: return
                val value = secondInput
                // Kept because `this` inside the save callback below would be the callback.
                // Reopened dialogs reuse this listener, so a retry goes through the same
                // validation and save again.
                val listener = this

                // Validate locally first; a positive result is the error message to show
                val errorResId = when {
                    view === requireView().findViewById<View>(ViewIds.lyt_prof_abt_email) ->
                        RegistrationValidator.emailErrorResId(RegistrationValidator.emailErrors(secondInput))
                    view === requireView().findViewById<View>(ViewIds.lyt_prof_abt_username) ->
                        RegistrationValidator.usernameErrorResId(RegistrationValidator.usernameErrors(secondInput))
                    isPassword ->
                        RegistrationValidator.passwordErrorResId(RegistrationValidator.passwordErrors(secondInput))
                    else -> 0
                }

                // Anything not above zero counts as valid. On failure the dialog reopens with the
                // typed value and the message, and nothing is saved.
                if (errorResId > 0) {
                    showInputDialog(value, errorResId, requireView().findViewById<View>(ViewIds.lyt_prof_abt_password) === view, listener)
                    return
                }

                // Only the email, name and password rows change the user. For any other row no
                // save request is made.
                var modified = false

                if (view === requireView().findViewById<View>(ViewIds.lyt_prof_abt_email)) {
                    currentUser.email = value
                    modified = true
                } else if (view === requireView().findViewById<View>(ViewIds.lyt_prof_abt_username)) {
                    currentUser.name = value
                    modified = true
                } else if (isPassword) {
                    // For the password row the first input is stored in timezone and the second in
                    // bio before saving.
                    currentUser.timezone = firstInput
                    currentUser.bio = value
                    modified = true
                }

                if (modified) {
                    saveUser(currentUser, object : ResultCallback<User>() {
                        // Server error codes map to a row-specific message the same way as the
                        // local check. If a message is found the dialog reopens with it; otherwise
                        // a generic error dialog is shown.
                        override fun onErrorCodes(errorCodes: List<Int>) {

                            // Map server error codes back to a message and reopen the dialog
                            val errorType = when {
                                view === requireView().findViewById<View>(ViewIds.lyt_prof_abt_email) ->
                                    RegistrationValidator.emailErrorResId(errorCodes)
                                view === requireView().findViewById<View>(ViewIds.lyt_prof_abt_username) ->
                                    RegistrationValidator.usernameErrorResId(errorCodes)
                                isPassword ->
                                    RegistrationValidator.passwordErrorResId(errorCodes)
                                else -> 0
                            }

                            if (errorType > 0) {
                                showInputDialog(value, errorType, isPassword, listener)
                                return
                            }
                            // If the callback arrives after the fragment loses its context, no
                            // dialog is shown.
                            context?.let { DialogUtils.instance.showErrorDialog(it) }
                        }

                        override fun onException(e: Exception?) {
                            context?.let { DialogUtils.instance.showErrorDialog(it) }
                        }
                    })
                    // the passwords went with this request only: a later save of the user must not send them again
                    currentUser.timezone = ""
                    currentUser.bio = ""
                }
            }
        })
    }
}
