package com.alvira.datingapp.views

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.state.AppContainer
import com.hitperformance.whatsflirt.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import support.AppRun

/**
 * The start of the app: the splash registers the device, its e-mail forms check what is typed
 * (RegistrationValidator) before anything goes to the backend, a login opens the main screen,
 * and the stored user skips the splash's forms on the next start.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    /**
     * Controller of the splash launched in start(); the refusal test drives it through pause, stop
     * and destroy.
     */
    private lateinit var run: ActivityController<Activity>
    private lateinit var splash: SplashActivity

    @Before
    fun start() {
        AppRun.startBackend()
        run = AppRun.launch()
        // The cast assumes the launcher activity is SplashActivity; any other class fails every
        // test here with a ClassCastException.
        splash = run.get() as SplashActivity
        // The forms, and the check of the advertising id, need the device registered, so start()
        // waits for the client hash (30 seconds by default).
        assertTrue(AppRun.waitFor { AppContainer.get(splash).adTracking.clientHash.isNotEmpty() })
    }

    /**
     * findViewById gives a platform type, so a missing id fails at the first call on the result
     * with a NullPointerException.
     */
    private fun edit(id: Int) = splash.findViewById<EditText>(id)

    private fun openForm(button: Int) {
        splash.findViewById<View>(button).performClick()
        // A one-second pause with the looper running, so the opened form exists before its fields
        // are looked up.
        AppRun.waitFor(1) { false }
    }

    @Test
    fun loginOfARegisteredUserOpensTheMainScreenAndTheNextStartGoesStraightThere() {
        openForm(R.id.altnvLogin)
        edit(R.id.emailInput).setText("anna@example.com")
        edit(R.id.passwordInput).setText("test1234")
        splash.findViewById<View>(R.id.submitButton).performClick()

        var main: android.content.Intent? = null
        // nextStartedActivity takes the queued intent off the shadow, so the intent is kept in
        // main for the assertions below.
        assertTrue(AppRun.waitFor { shadowOf(splash).nextStartedActivity?.also { main = it } != null })
        assertEquals(MainActivity::class.java.name, main!!.component!!.className)
        // The login must have stored the user in the AppContainer under the id the backend gave
        // the e-mail.
        assertEquals(AppRun.backend.findUserId("anna@example.com"), AppContainer.get(splash).user?.userId)
        assertTrue(AppRun.start(main!!).get() is MainActivity)

        // the next start: the stored user is loaded and the main screen opens without a form
        val again = AppRun.launch().get()
        var next: android.content.Intent? = null
        assertTrue(AppRun.waitFor { shadowOf(again).nextStartedActivity?.also { next = it } != null })
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        // The splash forwarded and then finished itself, so it is not left under the main screen.
        assertTrue(again.isFinishing)
    }

    @Test
    fun aWrongPasswordShowsTheLoginErrorAndOpensNothing() {
        openForm(R.id.altnvLogin)
        edit(R.id.emailInput).setText("anna@example.com")
        edit(R.id.passwordInput).setText("wrong-password")
        splash.findViewById<View>(R.id.submitButton).performClick()

        val error = splash.findViewById<TextView>(R.id.errorText)
        // The refusal arrives asynchronously, so the test polls until the error view becomes
        // visible.
        assertTrue(AppRun.waitFor { error.visibility == View.VISIBLE })
        assertEquals(splash.getString(R.string.err_wrong_login), error.text.toString())
        // Nothing was queued since the launch, so the failed login started no activity.
        assertNull(shadowOf(splash).nextStartedActivity)
        assertNull(AppContainer.get(splash).user)
    }

    @Test
    fun anInvalidEmailOrAShortPasswordShowsTheValidatorsMessageAndSendsNothing() {
        openForm(R.id.altnvRegister)
        // the form keeps its background on the splash (it asks for no transparent one)
        assertNotNull(splash.findViewById<View>(R.id.frgmt_lgn_reg_root).background)
        edit(R.id.usernameInput).setText("Mira")
        // GregorianCalendar months count from zero, so (1990, 2, 4) is 4 March 1990. It is
        // formatted in the default locale's short style, the form the field is expected to read.
        edit(R.id.birthdayInput).setText(java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT).format(java.util.GregorianCalendar(1990, 2, 4).time))
        // With the terms ticked, only the e-mail and password checks below can fail.
        splash.findViewById<android.widget.CheckBox>(R.id.termsCheckbox).isChecked = true
        val error = splash.findViewById<TextView>(R.id.errorText)

        edit(R.id.emailInput).setText("mira-at-example.com")
        edit(R.id.passwordInput).setText("secret12")
        splash.findViewById<View>(R.id.submitButton).performClick()
        // The pause gives any request the click might have started time to run, which the final
        // backend lookups then rule out.
        AppRun.waitFor(1) { false }
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(splash.getString(R.string.err_email_invalid), error.text.toString())

        edit(R.id.emailInput).setText("mira@example.com")
        // Here the e-mail is valid and the password has 3 characters, so only the password-length
        // message may show in the reused error view.
        edit(R.id.passwordInput).setText("abc")
        splash.findViewById<View>(R.id.submitButton).performClick()
        AppRun.waitFor(1) { false }
        assertEquals(splash.getString(R.string.err_password_too_short), error.text.toString())

        // neither form reached the backend: nobody signed up, nothing opened
        assertNull(AppRun.backend.findUserId("mira@example.com"))
        assertNull(AppRun.backend.findUserId("Mira"))
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun aChangedSplashSettingKeepsThisStartsLayoutAndShowsAtTheNextStart() {
        // The application context outlives the splashes launched in the loop, so the settings can
        // be read through it each time.
        val context = splash.applicationContext
        for (layout in listOf(0, 1, 2)) {
            AppRun.backend.setViewSetting("splash", layout)
            // the registration brings the new settings while this start's splash keeps the stored ones
            AppRun.launch()
            // Maps the stored settings to the loop's numbering: old splash 0, image splash 1,
            // otherwise 2. The poll ends once the fetched setting has been stored.
            assertTrue(AppRun.waitFor { AppContainer.get(context).settings().run { if (isOldSplash()) 0 else if (isImageSplash()) 1 else 2 } == layout })
            // The pause lets the first launch finish its remaining work before the next start.
            AppRun.waitFor(2) { false }

            val next = AppRun.launch().get()
            // The index of the first marker view present gives the shown layout. For example,
            // layout 1 means maleButton is absent and imgIcon is present. It is -1 when none is
            // found, which fails the assertion.
            val shown = listOf(R.id.maleButton, R.id.imgIcon, R.id.altnvIcon).indexOfFirst { next.findViewById<View>(it) != null }
            assertEquals(layout, shown)
        }
    }

    @Test
    fun theAdvertisingIdReachesTheDeviceRegistration() {
        val id = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(splash).id
        // The expected device parameter is the MD5 of the advertising id, uppercased as its key
        // says.
        val hash = app.dialogs.Md5Hasher.encryptMd5(id).uppercase()
        val clientHash = AppContainer.get(splash).adTracking.clientHash
        assertTrue(AppRun.waitFor { AppRun.backend.deviceParam(clientHash, "gps_adid_upper_md5") == hash })
    }

    @Test
    fun aRefusalThatArrivesAfterTheSplashIsGoneChangesNothing() {
        openForm(R.id.altnvRegister)
        edit(R.id.usernameInput).setText("Mira")
        edit(R.id.birthdayInput).setText(java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT).format(java.util.GregorianCalendar(1990, 2, 4).time))
        edit(R.id.emailInput).setText("anna@example.com")   // in use: the backend refuses it
        edit(R.id.passwordInput).setText("secret12")
        splash.findViewById<android.widget.CheckBox>(R.id.termsCheckbox).isChecked = true
        splash.findViewById<View>(R.id.submitButton).performClick()
        // The splash is torn down right after the click, so the backend's refusal arrives only
        // after the splash is gone.
        run.pause().stop().destroy()
        // An exception thrown while the looper runs the late callback would come out of idle()
        // here and fail the test.
        AppRun.waitFor(3) { false }
        assertNull(AppRun.backend.findUserId("Mira"))
        assertNull(AppContainer.get(splash).user)
    }

    @Test
    fun theLoginDialogClosesWhenTheSplashIsRebuiltAndOpensAgain() {
        // Set before launch, so the new splash already reads the dialog variant of the register
        // setting.
        AppRun.fetchViewSetting("register", 2) { it.isRegisterDialog() }
        val dialogRun = AppRun.launch()
        AppRun.waitFor(1) { false }
        dialogRun.get().findViewById<View>(R.id.altnvLogin).performClick()
        assertTrue(AppRun.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })

        // recreate() builds a new activity instance, as a configuration change does.
        dialogRun.recreate()   // a rotation
        AppRun.waitFor(1) { false }
        val rebuilt = dialogRun.get() as FragmentActivity
        // After the rebuild there must be no fragment tagged "dialog", so the old dialog was not
        // restored with the activity.
        assertNull(rebuilt.supportFragmentManager.findFragmentByTag("dialog"))
        rebuilt.findViewById<View>(R.id.altnvLogin).performClick()
        assertTrue(AppRun.waitFor { rebuilt.supportFragmentManager.findFragmentByTag("dialog") != null && ShadowDialog.getLatestDialog()?.isShowing == true })
    }

    @Test
    fun theRegisterScreenHidesItsProgressWhenItRefusesTheForm() {
        // Value 0 must give neither the fragment nor the dialog, so the register button opens its
        // own activity.
        AppRun.fetchViewSetting("register", 0) { !it.isRegisterFragment() && !it.isRegisterDialog() }
        val start = AppRun.launch().get()
        AppRun.waitFor(1) { false }
        start.findViewById<View>(R.id.altnvRegister).performClick()
        // next() builds the activity from the intent the click queued; the !! fails the test if
        // nothing was started.
        val register = AppRun.next(start)!!
        assertTrue(register is RegisterActivity)
        val progress = register.findViewById<View>(R.id.act_reg_pr)

        register.findViewById<View>(R.id.act_reg_submit_btn).performClick()   // empty form
        assertEquals(View.GONE, progress.visibility)

        register.findViewById<EditText>(R.id.act_reg_name).setText("Mira")
        register.findViewById<EditText>(R.id.act_reg_email).setText("mira@example.com")
        register.findViewById<EditText>(R.id.act_reg_dob).setText(java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT).format(java.util.GregorianCalendar(1990, 2, 4).time))
        register.findViewById<EditText>(R.id.act_reg_pwd).setText("secret12")
        register.findViewById<View>(R.id.act_reg_submit_btn).performClick()   // terms not ticked
        // The refusal of the unticked terms is marked by an error of a single space on the
        // checkbox, while the progress view stays hidden.
        assertEquals(" ", register.findViewById<android.widget.CheckBox>(R.id.act_reg_terms_chk).error)
        assertEquals(View.GONE, progress.visibility)
        assertNull(AppRun.backend.findUserId("Mira"))
    }
}
