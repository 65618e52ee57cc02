/*
 * Lets the user edit name, email, birthday, about-me text, the password fields and five photo
 * slots, then sends the changes through UserRepository. The loaded User fills the form, and saving
 * writes the edited values back into that same object before it is validated and sent. Text
 * watchers, the birthday dialog, the about-me controller and the photo listener all feed two dirty
 * flags, and two saving flags track requests still in flight. Every flag change calls
 * invalidateOptionsMenu, so onCreateOptionsMenu decides whether the save item or the progress bar
 * shows. Leaving with unsaved changes goes through a save-or-discard dialog.
 */
package com.alvira.datingapp.views

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import app.dialogs.DateFormat
import app.dialogs.DateUtils
import app.dialogs.DialogUtils
import app.model.ProfileDetails
import app.model.User
import app.profile.AboutMeListener
import app.profile.ProfileAboutSectionController
import app.profile.RegistrationValidator
import app.profile.UserImageHelper
import app.relations.ResultCallback
import app.relations.UserRepository
import com.hitperformance.whatsflirt.R.id as ViewIds
import com.alvira.datingapp.widgets.NetworkImage
import com.google.android.material.textfield.TextInputLayout
import com.yalantis.ucrop.UCrop
import imagepicker.ImagePicker
import com.hitperformance.whatsflirt.R
import app.links.LegalDocument
import com.alvira.datingapp.network.response.ErrorCode

class ProfileEditActivity : BasicActivity() {

    private lateinit var userRepository: UserRepository
    private lateinit var user: User
    /**
     * Set by any edit to the text fields, the birthday or the about-me section, and cleared only
     * after updateUser succeeds. Together with photosChanged, it decides whether the save item
     * appears and whether back shows the save dialog.
     */
    private var detailsChanged = false
    /**
     * Set by the photo listener callbacks and cleared only after uploadPhotos succeeds.
     */
    private var photosChanged = false
    /**
     * True while an updateUser request is in flight. It blocks a second details save and swaps the
     * save item for the progress bar.
     */
    private var detailsSaving = false
    private var photosSaving = false
    /**
     * Created only in loadUser's callback. Until then the safe calls drop photo taps, activity
     * results and permission results.
     */
    private var photoPicker: UserImageHelper? = null
    private lateinit var aboutMeHelper: ProfileAboutSectionController
    /**
     * Maps slot index 0 to 4 to its image view, filled by setupPhotoSlot.
     */
    private val photoViews = HashMap<Int, NetworkImage>()

    init {
        this.userRepository = UserRepository(this)
    }

    /**
     * Sets the flag and rebuilds the menu only when the value actually changes, so typing after
     * the first keystroke does not rebuild the menu again.
     */
    private fun updateDetailsChanged(detailsChanged: Boolean) {
        if (this.detailsChanged != detailsChanged) {
            this.detailsChanged = detailsChanged
            invalidateOptionsMenu()
        }
    }

    /**
     * Same change-only rule as updateDetailsChanged, for the photo flag.
     */
    private fun applyPhotosChanged(photosChanged: Boolean) {
        if (this.photosChanged != photosChanged) {
            this.photosChanged = photosChanged
            invalidateOptionsMenu()
        }
    }

    /**
     * Gives the slot the plus drawable as its placeholder and sends taps to the picker with the
     * slot's index, which matches the user.images position read in updatePhotos.
     */
    private fun setupPhotoSlot(photoView: NetworkImage, index: Int) {
        photoView.setPlaceholderResource(R.drawable.plus)
        photoView.setOnClickListener { openPhotoPicker(index) }
        photoViews[index] = photoView
    }

    /**
     * The toolbar, the about-me controller, the forgot-password link and the photo slots are set
     * up right away. Filling the fields, creating the photo picker and attaching the input
     * listeners wait for loadUser's callback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_edit)
        val toolbar = findViewById<Toolbar>(ViewIds.act_prof_edit_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        // Save taps arrive through this toolbar listener rather than through
        // onOptionsItemSelected.
        toolbar.setOnMenuItemClickListener { item -> onSaveMenuItemSelected(item) }
        val aboutMeContainer = findViewById<View>(ViewIds.act_prof_edit_aboutmeRoot)
        // Any edit in the about-me section only marks the details as dirty; the ProfileDetails
        // value passed in is not read here.
        aboutMeHelper = ProfileAboutSectionController(
            this,
            aboutMeContainer,
            true,
            object : AboutMeListener {
                override fun onProfileChanged(profileDetails: ProfileDetails) {
                    updateDetailsChanged(true)
                }
            }
        )
        // The fields are filled before the text watchers are attached, so the setText calls in
        // populateFields do not mark the form dirty on first load.
        userRepository.loadUser(object : ResultCallback<User>() {
            override fun onAnyResult(user: User) {
                this@ProfileEditActivity.user = user
                populateFields()

                // Set up photo picker
                photoPicker = UserImageHelper(this@ProfileEditActivity, PhotoPickerListener(this@ProfileEditActivity))
                // The picker gets the same User instance that the form later saves, so photo edits
                // are in user.images at save time.
                photoPicker?.user = this@ProfileEditActivity.user

                // Open the date picker when the birthday field is clicked
                findViewById<EditText>(ViewIds.act_prof_edit_birthday).setOnClickListener {
                    // No dialog is shown once the activity is finishing. The field's current text,
                    // in the short front-end format, is passed as the starting date.
                    if (!isFinishing) {
                        DialogUtils.instance.showDatePicker(
                            this@ProfileEditActivity,
                            findViewById<AppCompatEditText>(ViewIds.act_prof_edit_birthday).text.toString(),
                            BirthdayCallback(this@ProfileEditActivity)
                        )
                    }
                }

                // Register for text input changes
                findViewById<AppCompatEditText>(ViewIds.act_prof_edit_email).addTextChangedListener(
                    EmailWatcher(this@ProfileEditActivity)
                )
                findViewById<AppCompatEditText>(ViewIds.act_prof_edit_name).addTextChangedListener(
                    NameWatcher(this@ProfileEditActivity)
                )
                findViewById<AppCompatEditText>(ViewIds.act_prof_edit_aboutme).addTextChangedListener(
                    AboutMeWatcher(this@ProfileEditActivity)
                )
                findViewById<AppCompatEditText>(ViewIds.act_prof_edit_passwordNew).addTextChangedListener(
                    NewPasswordWatcher(this@ProfileEditActivity)
                )
            }
        })

        // Underline the forgot password label and open it in the web view
        val forgotLabel = findViewById<TextView>(ViewIds.act_prof_edit_forgotPassword)
        // ORs the underline flag into the existing flags so the other paint flags stay set.
        forgotLabel.setPaintFlags(forgotLabel.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        forgotLabel.setOnClickListener {
            WebViewActivity.start(this, LegalDocument.FORGET_PASSWORD)
        }

        // Setup the different photo based on their index
        setupPhotoSlot(findViewById(ViewIds.act_prof_edit_image1), 0)
        setupPhotoSlot(findViewById(ViewIds.act_prof_edit_image2), 1)
        setupPhotoSlot(findViewById(ViewIds.act_prof_edit_image3), 2)
        setupPhotoSlot(findViewById(ViewIds.act_prof_edit_image4), 3)
        setupPhotoSlot(findViewById(ViewIds.act_prof_edit_image5), 4)
    }

    /**
     * Does nothing until loadUser has created the picker.
     */
    private fun openPhotoPicker(index: Int) {
        photoPicker?.onImageClick(index)
    }

    /**
     * Each text field is rewritten only when its text differs from the user's value. The watchers
     * fire on any setText, so this keeps a reload through onUserLoaded from marking unchanged
     * fields dirty. A null aboutMe compares as an empty string.
     */
    private fun populateFields() {
        // data fields
        if (findViewById<AppCompatEditText>(ViewIds.act_prof_edit_name).text.toString() != user.name) {
            findViewById<EditText>(ViewIds.act_prof_edit_name).setText(user.name)
        }
        if (findViewById<AppCompatEditText>(ViewIds.act_prof_edit_email).text.toString() != user.email) {
            findViewById<EditText>(ViewIds.act_prof_edit_email).setText(user.email)
        }
        if (findViewById<AppCompatEditText>(ViewIds.act_prof_edit_aboutme).text.toString() != (user.profile.aboutMe
                ?: "")
        ) {
            findViewById<EditText>(ViewIds.act_prof_edit_aboutme).setText(user.profile.aboutMe)
        }

        // birthday field
        var birthday = ""
        val birthdayField = findViewById<EditText>(ViewIds.act_prof_edit_birthday)
        // An empty or null birthday leaves the field blank; otherwise the backend date is
        // converted to the short front-end format. The birthday field has no text watcher, so it
        // is set every time without marking the form dirty.
        if (!TextUtils.isEmpty(user.birthday)) {
            birthday = DateUtils.reformatDate(
                this,
                user.birthday!!,
                DateFormat.BACKEND_DATE,
                DateFormat.FRONTEND_DATE_SHORT
            )
        }
        birthdayField.setText(birthday)

        // forgot password field
        val forgotField = findViewById<TextView>(ViewIds.act_prof_edit_forgotPassword)
        // The forgot-password link and the current-password layout show only for accounts that
        // have a password.
        forgotField.setVisibility(if (user.hasPassword) View.VISIBLE else View.GONE)
        val passwordHolder = findViewById<TextInputLayout>(ViewIds.act_prof_edit_passwordLayout)
        passwordHolder.setVisibility(if (user.hasPassword) View.VISIBLE else View.GONE)

        aboutMeHelper.bind(this.user, true)

        // images
        updatePhotos()
    }

    /**
     * Slot 0 is filled from the User through loadImage, and slots 1 to 4 from user.images by
     * position. Positions past the end of the list get an empty URL; for example, with 3 images,
     * slots 4 and 5 both get "".
     */
    private fun updatePhotos() {
        findViewById<NetworkImage>(ViewIds.act_prof_edit_image1).loadImage(user)
        findViewById<NetworkImage>(ViewIds.act_prof_edit_image2).setImageUrl(if (user.images.size > 1) user.images[1] else "")
        findViewById<NetworkImage>(ViewIds.act_prof_edit_image3).setImageUrl(if (user.images.size > 2) user.images[2] else "")
        findViewById<NetworkImage>(ViewIds.act_prof_edit_image4).setImageUrl(if (user.images.size > 3) user.images[3] else "")
        findViewById<NetworkImage>(ViewIds.act_prof_edit_image5).setImageUrl(if (user.images.size > 4) user.images[4] else "")
    }

    /**
     * Details and photos are saved as two separate requests that may run at the same time, and
     * each is skipped while its own request is still in flight. With andLeave, whichever succeeds
     * goes back only if the other has nothing pending. If both are pending and both succeed, the
     * first to finish still sees the other's flag set and stays; the second sees both flags
     * cleared and leaves.
     */
    private fun saveProfile(andLeave: Boolean) {
        if (detailsChanged && !detailsSaving) {
            // A new password without the current one is rejected only for accounts that have a
            // password; accounts without one go on to validation.
            if (!TextUtils.isEmpty(findViewById<AppCompatEditText>(ViewIds.act_prof_edit_passwordNew).text) &&
                TextUtils.isEmpty(findViewById<AppCompatEditText>(ViewIds.act_prof_edit_password).text)
            ) {
                // Current password is missing
                if (this.user.hasPassword) {
                    findViewById<TextInputLayout>(ViewIds.act_prof_edit_passwordLayout).setError(
                        getString(R.string.err_wrong_password)
                    )
                    return
                }
            }
            // Clears any earlier password error before this attempt.
            findViewById<TextInputLayout>(ViewIds.act_prof_edit_passwordLayout).setError(null)

            // Clear previous form errors
            RegistrationValidator.clearErrors(
                findViewById<TextInputLayout>(ViewIds.act_prof_edit_nameLayout),
                findViewById<TextInputLayout>(ViewIds.act_prof_edit_emailLayout),
                findViewById<TextInputLayout>(ViewIds.act_prof_edit_birthdayLayout),
                findViewById<TextInputLayout>(ViewIds.act_prof_edit_passwordNewLayout)
            )
            // The edited values go into the shared User before validation, so they stay in the
            // object even when validation fails.
            user.name = findViewById<AppCompatEditText>(ViewIds.act_prof_edit_name).text.toString()
            user.email = findViewById<AppCompatEditText>(ViewIds.act_prof_edit_email).text.toString()
            // Converts the displayed date back to the backend format, the reverse of
            // populateFields.
            user.birthday = DateUtils.reformatDate(
                this,
                findViewById<AppCompatEditText>(ViewIds.act_prof_edit_birthday).text.toString(),
                DateFormat.FRONTEND_DATE_SHORT,
                DateFormat.BACKEND_DATE
            )
            user.profile.aboutMe = findViewById<AppCompatEditText>(ViewIds.act_prof_edit_aboutme).text.toString()
            user.bio = findViewById<AppCompatEditText>(ViewIds.act_prof_edit_passwordNew).text.toString()
            user.timezone = findViewById<AppCompatEditText>(ViewIds.act_prof_edit_password).text.toString()

            // Validate the entered values
            val errors = RegistrationValidator.collectErrors(
                user.email,
                user.birthday,
                user.name,
                user.bio,
                false
            )
            // On any validation error the messages show inline and no request is sent.
            // detailsChanged stays true, so the save item remains.
            if (errors.size > 0) {
                RegistrationValidator.showFormErrors(
                    this,
                    findViewById<TextInputLayout>(ViewIds.act_prof_edit_nameLayout),
                    findViewById<TextInputLayout>(ViewIds.act_prof_edit_emailLayout),
                    findViewById<TextInputLayout>(ViewIds.act_prof_edit_birthdayLayout),
                    findViewById<TextInputLayout>(ViewIds.act_prof_edit_passwordNewLayout),
                    errors
                )
            } else {
                // Set before the call so the menu rebuild at the end of saveProfile shows the
                // progress bar.
                detailsSaving = true
                userRepository.updateUser(user, object : ResultCallback<User>() {
                    // Login or password error codes go to the current-password field. Other codes
                    // go to the form layouts, and a generic dialog appears only when
                    // showFormErrors returns false.
                    override fun onErrorCodes(errorCodes: List<Int>) {
                        detailsSaving = false
                        if (errorCodes.contains(ErrorCode.LOGIN_INVALID.getErrorNumber()) ||
                            errorCodes.contains(ErrorCode.PASSWORD_INVALID.getErrorNumber())
                        ) {
                            findViewById<TextInputLayout>(ViewIds.act_prof_edit_passwordLayout).setError(
                                getString(R.string.err_wrong_password)
                            )
                        } else if (!RegistrationValidator.showFormErrors(
                                this@ProfileEditActivity,
                                findViewById<TextInputLayout>(ViewIds.act_prof_edit_nameLayout),
                                findViewById<TextInputLayout>(ViewIds.act_prof_edit_emailLayout),
                                findViewById<TextInputLayout>(ViewIds.act_prof_edit_birthdayLayout),
                                findViewById<TextInputLayout>(ViewIds.act_prof_edit_passwordNewLayout),
                                errorCodes
                            )
                        ) {
                            // Something else went wrong
                            if (!isFinishing) DialogUtils.instance.showErrorDialog(this@ProfileEditActivity)
                        }
                        // detailsChanged is still true, so the rebuilt menu brings back the save
                        // item for a retry.
                        invalidateOptionsMenu()
                    }

                    // Clearing the flag through updateDetailsChanged also rebuilds the menu.
                    override fun onAnyResult(user: User) {
                        detailsSaving = false
                        updateDetailsChanged(false)
                        if (andLeave && !photosChanged) {
                            // With no pending changes left, onBackPressed leaves without showing
                            // the dialog.
                            onBackPressed()
                        }
                    }

                    // detailsChanged is kept, so the user can retry after a network or other
                    // failure.
                    override fun onException(e: Exception?) {
                        super.onException(e)
                        detailsSaving = false
                        invalidateOptionsMenu()

                        // Show the error unless the activity is closing
                        if (!isFinishing) DialogUtils.instance.showNetworkOrGenericError(this@ProfileEditActivity, e)
                    }
                })
            }
        }
        // Sends the whole user.images list, not only the slots that changed.
        if (photosChanged && !photosSaving) {
            photosSaving = true
            userRepository.uploadPhotos(user.images, object : ResultCallback<List<String>>() {
                override fun onAnyResult(images: List<String>) {
                    photosSaving = false
                    applyPhotosChanged(false)
                    // Leaves only if no details are still unsaved, matching the rule in the
                    // details success path.
                    if (andLeave && !detailsChanged) {
                        onBackPressed()
                    }
                }

                override fun onErrorCodes(errorCodes: List<Int>) {
                    photosSaving = false
                    invalidateOptionsMenu()
                    if (!isFinishing) DialogUtils.instance.showErrorDialog(this@ProfileEditActivity)
                }

                override fun onException(e: Exception?) {
                    photosSaving = false
                    invalidateOptionsMenu()
                    if (!isFinishing) DialogUtils.instance.showNetworkOrGenericError(this@ProfileEditActivity, e)
                }
            })
        }
        // If either request started, this rebuilds the menu so the progress bar replaces the save
        // item. When nothing was sent, for example after failed validation, the menu stays as it
        // is.
        if (detailsSaving || photosSaving) invalidateOptionsMenu()
    }

    /**
     * The up arrow goes through the same unsaved-changes check as the back key.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Only the save item is handled; returning false passes any other item on.
     */
    private fun onSaveMenuItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.save) {
            saveProfile(false)
            return true
        }
        return false
    }

    /**
     * Replaces the form's User and refills the fields. The photo picker keeps the User it was
     * given in loadUser's callback.
     */
    override fun onUserLoaded(user: User) {
        this.user = user
        populateFields()
    }

    /**
     * Only source-chooser, gallery and crop results go to the picker, and they are dropped if it
     * does not exist yet.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Request codes handled by the photo picker
            ImagePicker.REQ_SOURCE_CHOOSER, ImagePicker.REQ_PICK_PICTURE_FROM_GALLERY, UCrop.REQUEST_CROP -> photoPicker?.onActivityResult(requestCode, resultCode, data)
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Every permission result is forwarded to the picker after the base class has handled it.
        photoPicker?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * With pending changes, a dialog offers save or discard. Save calls saveProfile(true), which
     * calls back here after success; discard calls the base back directly and skips this check.
     * Any exception is logged and the activity stays open.
     */
    override fun onBackPressed() {
        try {
            if (detailsChanged || photosChanged) {
                if (!isFinishing) DialogUtils.instance.showSaveChanges(
                    this,
                    { dialog, id -> saveProfile(true) },
                    { dialog, id -> super.onBackPressed() })
            } else {
                super.onBackPressed()
            }
        } catch (e: Exception) {
            Log.e("ProfileEdit SaveDialog", "Cannot go back: $e")
        }
    }

    /**
     * Runs again after each invalidateOptionsMenu. The save item appears only when there are
     * pending changes and no request is in flight, and the progress bar follows the same saving
     * flags.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        if ((photosChanged || detailsChanged) && !detailsSaving && !photosSaving) {
            menuInflater.inflate(R.menu.save, menu)
        }
        findViewById<ProgressBar>(ViewIds.act_prof_edit_loading).setVisibility(
            if (detailsSaving || photosSaving) View.VISIBLE else View.GONE
        )
        return true
    }

    /**
     * Keeps a reference to the activity; each callback redraws all slots and marks the photos
     * dirty.
     */
    private class PhotoPickerListener(private val activity: ProfileEditActivity) : UserImageHelper.ImageChangeListener {

        // UserImageHelper has already put the picked, replaced, deleted or main photo into the user
        override fun onImageChanged(index: Int) {
            activity.updatePhotos()
            activity.applyPhotosChanged(true)
        }

        /**
         * Puts the image at the given position. If it is already in the list at another position,
         * the two entries swap; if the position exists, it is overwritten; otherwise the image is
         * appended at the end. For example, [a,b,c] with c at 0 gives [c,b,a], and with d at 4
         * gives [a,b,c,d].
         */
        fun onImageSelected(imageString: String?, position: Int) {
            Log.i("ProfileEditActivity", "Photo selected! Position: $position")
            if (!TextUtils.isEmpty(imageString)) {
                if (activity.user != null && activity.user.images != null) {
                    val images = activity.user.images
                    val previousIndex = images.indexOf(imageString)
                    // An image already in the list at another position is moved here, swapping both
                    if (previousIndex >= 0 && images.size > position && position != previousIndex) {
                        val tempString = images[position]
                        images[position] = imageString!!
                        images[previousIndex] = tempString
                    } else if (images.size > position) {
                        images[position] = imageString!!
                    } else {
                        images.add(imageString!!)
                    }

                    activity.updatePhotos()

                    activity.applyPhotosChanged(true)
                }
            }
        }

        /**
         * An out-of-range index is ignored. removeAt shifts later images down, so deleting index 1
         * from [a,b,c] leaves [a,c] and slot 3 shows empty on redraw.
         */
        fun onImageDeleted(index: Int) {
            Log.i("ProfileEditActivity", "Photo deleted! index: $index")
            if (activity.user != null && activity.user.images != null && activity.user.images.size > index) {
                activity.user.images.removeAt(index)

                activity.updatePhotos()
                activity.applyPhotosChanged(true)
            }
        }
    }

    private class BirthdayCallback(private val activity: ProfileEditActivity) : DialogUtils.DateSetter {

        /**
         * The +1 turns a zero-based month into a calendar month, joined without zero padding, so
         * 1990, 4, 7 becomes "1990-5-7". That string is parsed as the backend format and shown in
         * the short format. The field has no text watcher, so the details are marked dirty here.
         */
        override fun setDate(year: Int, month: Int, day: Int, timeZone: String?) {
            activity.findViewById<AppCompatEditText>(ViewIds.act_prof_edit_birthday).setText(
                DateUtils.reformatDate(
                    activity,
                    year.toString() + "-" + (month + 1) + "-" + day,
                    DateFormat.BACKEND_DATE,
                    DateFormat.FRONTEND_DATE_SHORT
                )
            )
            activity.updateDetailsChanged(true)
        }
    }

    /**
     * Any text change, including a programmatic setText, marks the details as dirty; only
     * afterTextChanged does anything.
     */
    private class EmailWatcher(private val activity: ProfileEditActivity) : TextWatcher {

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            activity.updateDetailsChanged(true)
        }
    }

    private class NameWatcher(private val activity: ProfileEditActivity) : TextWatcher {

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            activity.updateDetailsChanged(true)
        }
    }

    private class AboutMeWatcher(private val activity: ProfileEditActivity) : TextWatcher {

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            activity.updateDetailsChanged(true)
        }
    }

    /**
     * Typing a new password counts as a details change, so saveProfile then runs the
     * current-password check.
     */
    private class NewPasswordWatcher(private val activity: ProfileEditActivity) : TextWatcher {

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            activity.updateDetailsChanged(true)
        }
    }
}
