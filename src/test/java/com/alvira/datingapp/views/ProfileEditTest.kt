package com.alvira.datingapp.views

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.state.AppContainer
import com.google.android.material.textfield.TextInputLayout
import com.hitperformance.whatsflirt.R
import com.yalantis.ucrop.UCropActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import support.AppRun
import java.io.File
import java.io.FileOutputStream

/** Editing the own profile: name and about-me, the e-mail check and a new photo, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileEditTest {

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun loggedIn() {
        // The backend runs before the sign-up, and both run before any screen is built, so each
        // screen finds a signed-in user.
        AppRun.startBackend()
        AppRun.signUp("tom@example.com")
    }

    private fun editScreen(): Activity {
        // setup() runs create, start and resume; the wait holds until the loaded profile fills the
        // name field, so later edits are not overwritten by that load.
        val edit = Robolectric.buildActivity(ProfileEditActivity::class.java).setup().get()
        assertTrue(AppRun.waitFor { edit.findViewById<EditText>(R.id.act_prof_edit_name).text.toString() == "tom" })
        return edit
    }

    private fun save(edit: Activity) {
        // A condition that never holds makes the call only let pending work run for its span;
        // after that the save menu action fires, and performIdentifierAction is true only if the
        // item exists and is handled.
        AppRun.waitFor(1) { false }
        assertTrue(edit.findViewById<Toolbar>(R.id.act_prof_edit_toolbar).menu.performIdentifierAction(R.id.save, 0))
    }

    @Test
    fun invalidEmailIsRefusedWithTheCodesMessage() {
        val edit = editScreen()
        // "tom@" has no domain, so the check must refuse it; the message is read from resources so
        // the test follows translations.
        edit.findViewById<EditText>(R.id.act_prof_edit_email).setText("tom@")
        save(edit)
        AppRun.waitFor(1) { false }
        assertEquals(context.getString(R.string.err_email_invalid), edit.findViewById<TextInputLayout>(R.id.act_prof_edit_emailLayout).error.toString())
    }

    @Test
    fun changedNameAndAboutMeAreSavedAndShown() {
        val edit = editScreen()
        edit.findViewById<EditText>(R.id.act_prof_edit_name).setText("tommy")
        edit.findViewById<EditText>(R.id.act_prof_edit_aboutme).setText("Loves long walks")
        save(edit)
        // The backend can find the user by the new name, so the save went through.
        assertTrue(AppRun.waitFor { AppRun.backend.findUserId("tommy") != null })

        // A fresh profile screen reads the saved data, which proves the round trip and not just
        // the form's text; the about-me view may not be built yet, hence the safe call.
        val profile = Robolectric.buildActivity(ProfileActivity2::class.java).setup().get()
        assertTrue(AppRun.waitFor { profile.findViewById<TextView>(R.id.act_prof_altnv_name).text.startsWith("tommy, ") })
        assertTrue(AppRun.waitFor { profile.findViewById<TextView>(R.id.frgmt_prf_tab_usr_aboutme)?.text.toString() == "Loves long walks" })
    }

    /**
     * NATIVE graphics lets Bitmap.compress below write a real JPEG that the crop screen can
     * decode.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pickedPhotoIsCroppedUploadedAndShown() {
        // With camera and storage granted, the photo tap goes straight to the chooser instead of
        // asking for permissions.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES)
        val edit = editScreen()
        edit.findViewById<android.view.View>(R.id.act_prof_edit_image1).performClick()
        val pick = shadowOf(edit).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.action)   // camera granted: the chooser that may use it
        val photo = File(context.cacheDir, "gallery.jpg")
        FileOutputStream(photo).use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        // The edit screen starts the crop screen for a result; the test runs UCropActivity on that
        // intent and hands its code and data back.
        val cropRequest = shadowOf(edit).nextStartedActivityForResult
        val crop = Robolectric.buildActivity(UCropActivity::class.java, cropRequest.intent).setup().get()
        shadowOf(edit).receiveResult(cropRequest.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        save(edit)

        // After saving, the first image must be an http URL, which a local file path would not be.
        assertTrue(AppRun.waitFor { AppContainer.get(context).user?.images?.firstOrNull()?.startsWith("http") == true })
        val profile = Robolectric.buildActivity(ProfileActivity2::class.java).setup().get()
        assertTrue(AppRun.waitFor { AppRun.describe(profile).isNotEmpty() })
    }
}
