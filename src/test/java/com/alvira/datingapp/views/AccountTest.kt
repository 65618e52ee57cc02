/*
 * Tests the account actions reachable from the own profile and the privacy page. The logout test
 * goes from the profile menu through the bonus dialog to the splash, then checks that AppContainer
 * no longer holds a user. The tracking test reads the flag from AppContainer, flips it with the
 * button on WebViewActivity, and restarts the backend to see the value and the label persist.
 */
package com.alvira.datingapp.views

import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import app.links.LegalDocument
import app.state.AppContainer
import com.hitperformance.whatsflirt.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.AppRun

/** Logout from the own profile and the tracking switch of the privacy page. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun fresh() {
        // Only the backend is started here; each test signs up on its own or needs no user.
        AppRun.startBackend()
    }

    @Test
    fun logoutAfterTheOfferClearsTheUserAndShowsTheSplash() {
        AppRun.signUp("tom@example.com")
        val profile = Robolectric.buildActivity(ProfileActivity2::class.java, Intent(context, ProfileActivity2::class.java)).setup().get()
        // A wait whose condition never holds only gives the profile time to finish loading before
        // its menu is used.
        AppRun.waitFor(3) { false }
        // The logout is triggered as a selection of the logout item in the toolbar's menu.
        profile.findViewById<Toolbar>(R.id.act_prof_altnv_toolbar).menu.performIdentifierAction(R.id.logout, 0)

        // the special offer comes first; closing it goes on with the logout
        assertTrue(AppRun.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dlg_bonus_close).performClick()

        val app = shadowOf(context)
        assertTrue(AppRun.waitFor { app.peekNextStartedActivity()?.component?.className == SplashActivity::class.java.name })
        // nextStartedActivity consumes the intent that peek only looked at. Its isLogout extra
        // must be true, and the false default makes a missing extra fail.
        assertTrue(app.nextStartedActivity.getBooleanExtra("isLogout", false))
        assertNull(AppContainer.get(context).user)
    }

    /**
     * Each call builds a new WebViewActivity on the privacy document, so the label it returns
     * reflects the stored state at that moment.
     */
    private fun privacyPage(): Button {
        val intent = Intent(context, WebViewActivity::class.java).putExtra("link", LegalDocument.PRIVACY_POLICY.name)
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        return page.findViewById(R.id.adjustToggleButton)
    }

    @Test
    fun trackingSwitchFlipsAndStaysFlippedAcrossStarts() {
        val enabled = AppContainer.get(context).isTrackingEnabled()
        val before = privacyPage().text.toString()
        // The click and the text comparison happen on the same page, against the label read from
        // an earlier page.
        privacyPage().apply { performClick() }.also { assertNotEquals(before, it.text.toString()) }
        assertEquals(!enabled, AppContainer.get(context).isTrackingEnabled())

        AppRun.startBackend() // the app's state is read afresh, as at the next start
        assertEquals(!enabled, AppContainer.get(context).isTrackingEnabled())
        // A page built after the restart shows the flipped label too, so the label follows the
        // stored setting and not just the earlier click.
        assertNotEquals(before, privacyPage().text.toString())
    }
}
