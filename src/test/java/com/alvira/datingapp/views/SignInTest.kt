package com.alvira.datingapp.views

import android.app.Activity
import app.auth.AuthProvider
import app.model.User
import app.relations.ResultCallback
import app.state.AppContainer
import com.facebook.FacebookActivity
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.AppRun

/**
 * The start of the app and the sign-in stand-ins: a provider's sign-in screen hands back a token naming
 * an account (or a cancel), the splash connects it with the backend stand-in and opens the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    private lateinit var splash: SplashActivity

    @Before
    fun start() {
        // Runs before each launch, so every test starts with a fresh backend and with the app's
        // singletons cleared.
        AppRun.startBackend()
        splash = AppRun.launch().get() as SplashActivity
        // the device is registered and no user is stored: the splash shows its buttons
        assertTrue(AppRun.waitFor { AppContainer.get(splash).adTracking.clientHash.isNotEmpty() })
    }

    /**
     * Records what the splash's callback hands on. A cancel still calls onFinish but never
     * onFirstResult.
     */
    private class Outcome : ResultCallback<User>() {
        var finished = false
        var user: User? = null
        override fun onFinish() { finished = true }
        override fun onFirstResult(result: User) { user = result }
    }

    /** Hands the recorded sign-in screen's answer back to the splash, as the device would. */
    private fun answerSignIn(answer: (android.content.Intent) -> android.app.Instrumentation.ActivityResult) {
        // Takes the recorded start off the queue, so a second call gives the next one or null.
        val started = shadowOf(splash).nextStartedActivityForResult
        assertNotNull("a sign-in screen was started", started)
        val result = answer(started.intent)
        // Robolectric finds the request code the splash used for this intent and delivers the
        // answer to onActivityResult.
        shadowOf(splash).receiveResult(started.intent, result.resultCode, result.resultData)
    }

    /** Taps a button the splash shows (the settings and the device permitting). */
    private fun tap(id: Int) {
        val button = splash.findViewById<android.view.View>(id)
        // performClick also works on a hidden view, so a button the splash does not show must fail
        // here instead.
        assertEquals(android.view.View.VISIBLE, button.visibility)
        button.performClick()
    }

    /** The splash's own callback opens the main screen for the signed-in user, who is stored; the user's id. */
    private fun assertMainScreenOpens(): String {
        // the sign-in screens it started come first
        assertTrue(AppRun.waitFor { generateSequence { shadowOf(splash).nextStartedActivity }.any { it.component!!.className == MainActivity::class.java.name } })
        // By now the user is stored, and its id must be the one the backend keeps under the user's
        // name.
        val user = AppContainer.get(splash).user!!
        assertEquals(user.userId, AppRun.backend.findUserId(user.name))
        return user.userId
    }

    @Test
    fun facebookButtonSignsInTheChosenAccountAndOpensTheMainScreen() {
        FacebookActivity.setNextAccount("fb-anna")
        tap(com.hitperformance.whatsflirt.R.id.altnvFacebook)
        answerSignIn { FacebookActivity.answer(it) }
        assertMainScreenOpens()
        assertTrue(splash.isFinishing)
    }

    @Test
    fun googleButtonSignsInAndTheSameAccountSignsInAsTheSameUser() {
        tap(com.hitperformance.whatsflirt.R.id.altnvGoogle)
        answerSignIn { SignInHubActivity.answer(splash, it) }
        // The first sign-in with the default Google account creates the user.
        val first = assertMainScreenOpens()

        val second = Outcome()
        // The same account signs in a second time. It must come back as the same user, and not as
        // a new registration.
        splash.loginWithProvider(AuthProvider.GOOGLE, second)
        answerSignIn { SignInHubActivity.answer(splash, it) }
        assertTrue(AppRun.waitFor { second.user != null })
        assertEquals(first, second.user!!.userId)
        assertFalse(second.user!!.registration)
    }

    @Test
    fun aCancelledSignInConnectsNobody() {
        val outcome = Outcome()
        FacebookActivity.cancelNext()
        splash.loginWithProvider(AuthProvider.FACBEOOK, outcome)
        answerSignIn { FacebookActivity.answer(it) }

        // The cancel ended the callback without handing on a user.
        assertTrue(outcome.finished)
        // Waits a full second (waitFor with false always times out) so that a user arriving late
        // would show up.
        AppRun.waitFor(1) { false }
        assertNull(outcome.user)
        assertNull(AppContainer.get(splash).user)
        // a cancel is used up: the next sign-in is the fixed test account again
        assertEquals(Activity.RESULT_OK, FacebookActivity.answer(null).resultCode)
    }

    @Test
    fun registeringOnTheSplashOpensTheMainScreen() {
        // Opens the e-mail registration form inside the splash. The looper then runs for one
        // second so that the form exists.
        splash.findViewById<android.view.View>(com.hitperformance.whatsflirt.R.id.altnvRegister).performClick()
        AppRun.waitFor(1) { false }
        val ids = com.hitperformance.whatsflirt.R.id::class.java
        fun edit(name: String) = splash.findViewById<android.widget.EditText>(ids.getField(name).getInt(null))
        edit("usernameInput").setText("Mira")
        edit("emailInput").setText("mira@example.com")
        // GregorianCalendar months count from 0, so this is 4 March 1990, typed in the device's
        // short date format.
        edit("birthdayInput").setText(java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT).format(java.util.GregorianCalendar(1990, 2, 4).time))
        edit("passwordInput").setText("secret12")
        splash.findViewById<android.widget.CheckBox>(ids.getField("termsCheckbox").getInt(null)).isChecked = true
        splash.findViewById<android.view.View>(ids.getField("submitButton").getInt(null)).performClick()

        var main: android.content.Intent? = null
        // nextStartedActivity takes the intent off the queue, so also keeps it for the checks
        // below.
        assertTrue(AppRun.waitFor { shadowOf(splash).nextStartedActivity?.also { main = it } != null })
        assertEquals(MainActivity::class.java.name, main!!.component!!.className)
        assertTrue(splash.isFinishing)
        assertEquals("Mira", AppContainer.get(splash).user?.name)

        // Starts the main screen from the very intent the splash sent, then gives it three seconds
        // for its first requests.
        val screen = AppRun.start(main!!).get()
        AppRun.waitFor(3) { false }
        assertTrue(screen is MainActivity)
        assertTrue(AppRun.describe(screen).contains("#act_main_pager"))
    }

    @Test
    fun aStartWithoutStoredUserSignsInByOneTapTheAccountThatSignedInBefore() {
        SignInHubActivity.setNextAccount("g-ben")
        tap(com.hitperformance.whatsflirt.R.id.altnvGoogle)
        answerSignIn { SignInHubActivity.answer(splash, it) }
        val ben = assertMainScreenOpens()

        // signed out: the next start offers the account by One Tap
        AppContainer.get(splash).logout()
        splash = AppRun.launch().get() as SplashActivity
        AppRun.waitFor(1) { false }
        // With no stored user, the splash starts One Tap through an IntentSender. The request
        // holds the code that the result must carry.
        val request = shadowOf(splash).lastIntentSenderRequest
        assertNotNull(request)
        // The fake IntentSender wraps a PendingIntent, and its saved intent is what the sign-in
        // screen would receive.
        val intent = shadowOf((request.intentSender as org.robolectric.fakes.RoboIntentSender).pendingIntent).savedIntent
        val result = SignInHubActivity.answer(splash, intent)
        // One Tap does not use the recorded-start queue, so the result goes straight to
        // onActivityResult with the request's code.
        shadowOf(splash).callOnActivityResult(request.requestCode, result.resultCode, result.resultData)
        assertEquals(ben, assertMainScreenOpens())
    }
}
