/*
 * Tests FilterDialog under Robolectric with Geocoder shadowed, so every position resolves to the
 * same single address. The first test grants location permission up front and simulates a network
 * fix. It then picks a gender, takes the own position and applies, and waits for the
 * FilterChangedEvent that the test instance receives on EventBus after registering itself in
 * setUp. The second test runs the real main screen with no permission granted. It checks that
 * tapping the own-position icon makes the activity request permission, and that the result passed
 * to MainActivity reaches the open dialog and fills its location.
 */
package app.dialog

import android.Manifest
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.fragment.app.FragmentActivity
import app.events.FilterChangedEvent
import app.model.SearchPreferences
import app.model.User
import app.social.Gender
import app.state.AppContainer
import com.alvira.datingapp.views.MainActivity
import com.google.android.material.button.MaterialButton
import com.hitperformance.whatsflirt.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import support.AppRun
import java.time.Duration
import java.util.Locale

/** The filter dialog: gender, own position through LocationDetector + Geocoder (after the main screen's permission answer), apply. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FilterDialogTest.MunichGeocoder::class])
class FilterDialogTest {

    /** A geocoder that places every position in Munich. */
    @Implements(Geocoder::class)
    class MunichGeocoder {
        /**
         * Returns a single address no matter how many results were asked for, and copies the
         * queried coordinates onto it.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> {
            val address = Address(Locale.GERMANY)
            address.locality = "München"
            address.countryCode = "DE"
            address.latitude = latitude
            address.longitude = longitude
            return listOf(address)
        }

        /**
         * Reports a geocoder as present, so code that checks Geocoder.isPresent goes on to use the
         * shadow.
         */
        companion object {
            @JvmStatic
            @Implementation
            fun isPresent() = true
        }
    }

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var activity: FragmentActivity
    /**
     * Stays null until the apply step posts its event. JUnit builds a new test instance for each
     * test, so no value carries over.
     */
    private var changed: FilterChangedEvent? = null

    @Subscribe
    fun onFilterChanged(event: FilterChangedEvent) {
        changed = event
    }

    @Before
    fun setUp() {
        // Stores an empty user so a current user exists; applying the filter writes its result
        // onto that user, as the last assertion reads.
        AppContainer.get(context).storeUser(User())
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Dialogs built later on this activity inflate with this theme.
        activity.setTheme(R.style.DefaultTheme)
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        // Unregistering keeps the finished test instance from receiving events meant for later
        // tests.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Advances the main looper's simulated clock and runs every task that falls due in that span.
     */
    private fun idle(ms: Long = 200) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Enables the network provider and simulates a fix stamped with the current time, so the
     * dialog's location lookup has a position to find.
     */
    private fun knownPosition() {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        val location = Location(LocationManager.NETWORK_PROVIDER)
        location.latitude = 48.137
        location.longitude = 11.575
        location.time = System.currentTimeMillis()
        shadowOf(manager).simulateLocation(location)
    }

    @Test
    fun ownPositionAndGenderAreApplied() {
        // Permissions are granted before the dialog opens, so the own-position tap should not
        // trigger a permission request.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        knownPosition()
        val filter = SearchPreferences()
        val dialog = FilterDialog(activity, filter)
        dialog.show()
        idle()

        dialog.findViewById<RadioButton>(R.id.maleRadio).performClick()
        dialog.findViewById<View>(R.id.pickOnMapIcon).performClick()
        idle()

        assertEquals("München", filter.city)
        assertTrue(filter.isMyPosition)
        assertEquals("München", dialog.findViewById<AppCompatAutoCompleteTextView>(R.id.locationInput).text.toString())

        dialog.findViewById<MaterialButton>(R.id.applyButton).performClick()
        val end = System.currentTimeMillis() + 5000
        // Polls for up to 5 seconds of real time, running due main-looper tasks each round,
        // because applying the filter may finish off the main thread.
        while (changed == null && System.currentTimeMillis() < end) { idle(); Thread.sleep(20) }
        assertFalse(dialog.isShowing)
        assertEquals(Gender.MALE, changed!!.filter.gender)
        assertEquals("München", changed!!.filter.city)
        // The applied filter is also saved on the current user held by the app container.
        assertEquals("München", AppContainer.get(context).user!!.filter.city)
    }

    @Test
    fun withoutPermissionTheMainScreenPassesTheGrantOnToTheStreamsFilter() {
        AppRun.startBackend()
        AppRun.signUp("position@example.com")
        knownPosition()
        val main = AppRun.start(MainActivity.createIntent(context)).get()
        // The condition never holds, so this call serves only to let the main screen load before
        // its fragment's view is used.
        AppRun.waitFor(2) { false }
        (main as MainActivity).supportFragmentManager.findFragmentByTag("f0")!!.requireView().findViewById<View>(R.id.streamFilterButton).performClick()
        // The filter button shows its form as a dialog, which is the latest dialog shown.
        val dialog = ShadowDialog.getLatestDialog() as FilterDialog

        dialog.findViewById<View>(R.id.pickOnMapIcon).performClick()
        idle()
        // Nothing was granted in this test, so the tap leads the main activity to request the
        // location permissions.
        val asked = shadowOf(main).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))

        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        // IntArray(n) is all zeros, which equals PackageManager.PERMISSION_GRANTED, so each
        // permission is reported as granted. MainActivity must pass the result on to the dialog.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size))
        idle()
        // The dialog fills the location input only after receiving the passed-on grant.
        assertEquals("München", dialog.findViewById<AppCompatAutoCompleteTextView>(R.id.locationInput).text.toString())
    }
}
