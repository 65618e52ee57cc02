/*
 * Checks the profile variants, chat, coin shop, city grid and stream filter under Robolectric,
 * each test after a fresh backend start and the sign-up of tom. Foreign users come from the
 * backend's Berlin list through seedUser and reach a screen as Gson JSON under the "user" extra;
 * an intent without that extra opens the own profile. Screens started from another activity are
 * fetched with AppRun.next on the host that started them. Data arrives asynchronously, so nearly
 * every check polls with AppRun.waitFor.
 */
package com.alvira.datingapp.views

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.model.User
import app.relations.ProfileListRepository
import app.relations.ResultCallback
import app.state.AppContainer
import com.google.gson.Gson
import com.hitperformance.whatsflirt.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import support.AppRun
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** The profile screens, the city grid, the full-screen filter and a like, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ProfileScreensTest {

    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun loggedIn() {
        AppRun.startBackend()
        AppRun.signUp("tom@example.com")
    }

    /**
     * Loads the first 20 Berlin users from offset 0 and completes the future with the one whose
     * name matches.
     */
    private fun seedUser(name: String): User {
        val found = CompletableFuture<User>()
        ProfileListRepository(context).loadByCity("Berlin", "", false, 0, 20, object : ResultCallback<List<User>>(true) {
            override fun onAnyResult(result: List<User>) { found.complete(result.first { it.name == name }) }
            // Once the future holds a result, completeExceptionally does nothing, so onFinish
            // fails the wait only when no list arrived first.
            override fun onFinish() { found.completeExceptionally(IllegalStateException("no city stream")) }
        })
        // Blocks the test thread for at most 20 seconds; a timeout fails the test.
        return found.get(20, TimeUnit.SECONDS)
    }

    private fun foreignProfile(cls: Class<out Activity>, user: User): Activity {
        val intent = Intent(context, cls).putExtra("user", Gson().toJson(user))
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    @Test
    fun eachProfileVariantShowsTheForeignUser() {
        val anna = seedUser("Anna")
        // Each of the four variants gets the same user; the class name is the assertion message,
        // so a failure names the variant.
        for (cls in listOf(ProfileActivity::class.java, ProfileActivity2::class.java, ProfileActivity3::class.java, ProfileActivity4::class.java)) {
            val screen = foreignProfile(cls, anna)
            assertTrue(cls.simpleName, AppRun.waitFor { AppRun.describe(screen).contains("Anna, ") })
        }
    }

    @Test
    fun joinedDefaultFormShowsPhotosAndButtonsOfAForeignUser() {
        val anna = seedUser("Anna")
        val screen = foreignProfile(ProfileActivity::class.java, anna)
        // Without a span, the never-true wait lets loading run for its default span before the
        // pager is read.
        AppRun.waitFor { false }
        val pager = screen.findViewById<ViewPager2>(R.id.act_prof_pager)
        assertTrue(pager.adapter!!.itemCount >= 1)
        // A foreign user gets the action buttons and no coin block; the next test checks the
        // opposite on the own profile.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.act_prof_containerButtons).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.act_prof_containerCoins).visibility)
    }

    @Test
    fun ownProfileShowsTheCoins() {
        // No "user" extra, so the screen shows the signed-in user.
        val screen = Robolectric.buildActivity(ProfileActivity2::class.java, Intent(context, ProfileActivity2::class.java)).setup().get()
        assertTrue(AppRun.waitFor { screen.findViewById<TextView>(R.id.act_prof_altnv_name).text.startsWith("tom") })
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.act_prof_altnv_coinLayout).visibility)
    }

    @Test
    fun aRefusedPasswordChangeLeavesTheNextEditOfTheOwnProfileWorking() {
        val screen = Robolectric.buildActivity(ProfileActivity2::class.java, Intent(context, ProfileActivity2::class.java)).setup().get()
        // The rows react only once the screen has bound them, so the test waits for the listener
        // before tapping.
        assertTrue(AppRun.waitFor { screen.findViewById<View>(R.id.lyt_prof_abt_password)?.hasOnClickListeners() == true })
        // Taps a row, then in the newest dialog puts the current value in K4 and the new one in L4
        // and taps N4.
        fun enter(row: Int, current: String, new: String) {
            screen.findViewById<View>(row).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.K4).setText(current)
            dialog.findViewById<EditText>(R.id.L4).setText(new)
            dialog.findViewById<View>(R.id.N4).performClick()
        }
        enter(R.id.lyt_prof_abt_password, "wrong-password", "secret34")
        // refused: the dialog opens again with the message, and is closed
        assertTrue(AppRun.waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.J4)?.text.toString() == context.getString(R.string.err_wrong_password) })
        // Closed so the refused dialog is not left open while the next row opens its own.
        ShadowDialog.getLatestDialog().dismiss()

        // The username row takes an empty current value; finding "tommy" on the backend shows the
        // refusal left later edits working.
        enter(R.id.lyt_prof_abt_username, "", "tommy")
        assertTrue(AppRun.waitFor { AppRun.backend.findUserId("tommy") != null })
    }

    @Test
    fun likeFromAProfileIsRecordedByTheStandIn() {
        val anna = seedUser("Anna")
        val me = AppContainer.get(context).user!!.userId
        @Suppress("UNCHECKED_CAST")
        val screen = foreignProfile(AppContainer.get(context).settings().activityClass as Class<out Activity>, anna)
        // Opening a foreign profile records a visit before anything is tapped.
        assertTrue(AppRun.waitFor { AppRun.backend.relation(me, anna.userId) == "VISITED" })
        AppRun.waitFor(1) { false }   // the visit's answer clears the pending relations: let it land first
        screen.findViewById<View>(R.id.act_prof_altnv_btLike).performClick()
        // The like tap turns the visit into LIKED.
        assertTrue(AppRun.waitFor { AppRun.backend.relation(me, anna.userId) == "LIKED" })
    }

    @Test
    fun chatSendsATextMessageToTheUser() {
        val anna = seedUser("Anna")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChatActivity.start(host, anna)
        val chat = AppRun.next(host)!!
        assertTrue(AppRun.waitFor { chat.findViewById<TextView>(R.id.user_name).text.toString() == "Anna" })
        val list = chat.findViewById<RecyclerView>(R.id.chat_list)
        assertTrue(AppRun.waitFor { list.adapter != null })

        chat.findViewById<android.widget.EditText>(R.id.act_chat_input).setText("Hallo Anna")
        // Gives the typed text time to switch which button is shown.
        AppRun.waitFor(3) { false }
        // Only one of send and like is visible at a time; first throws if neither is.
        val send = listOf(R.id.send_button, R.id.like_button).map { chat.findViewById<View>(it) }.first { it.visibility == View.VISIBLE }
        send.performClick()

        assertTrue(AppRun.waitFor { AppRun.describe(chat).contains("Hallo Anna") })
    }

    @Test
    fun purchaseScreenListsTheCoinPacks() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PurchaseActivity.start(host)
        val shop = AppRun.next(host)!!
        val packs = shop.findViewById<RecyclerView>(R.id.recyclerPacks)
        assertTrue(AppRun.waitFor { (packs.adapter?.itemCount ?: 0) > 0 })
    }

    @Test
    fun cityGridShowsTheUsersOfTheCity() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        CityOrRadiusActivity.start(host, "Berlin", "", false)
        val grid = AppRun.next(host)!!
        assertEquals("Berlin", grid.findViewById<TextView>(R.id.act_sing_frg_title).text.toString())
        val list = grid.findViewById<RecyclerView>(R.id.frgmt_strm_listView)
        // The grid must list at least three Berlin users from the backend.
        assertTrue(AppRun.waitFor { (list.adapter?.itemCount ?: 0) >= 3 })
    }

    @Test
    fun theStreamsFilterOpensTheFilterScreenWhereTheSettingsChooseIt() {
        // The condition asks for settings in which the filter is not a dialog, so the button must
        // open FilterActivity.
        AppRun.fetchViewSetting("filter", 0) { !it.filterAsDialog() }
        val main = AppRun.start(MainActivity.createIntent(context)).get() as MainActivity
        AppRun.waitFor(2) { false }
        // shownPage gives the visible fragment; requireView throws if it has no view yet.
        AppRun.shownPage(main)!!.requireView().findViewById<View>(R.id.streamFilterButton).performClick()
        val screen = AppRun.next(main)!!
        assertTrue(screen is FilterActivity)
        // FilterActivity shows its choices in a dialog; applying them must finish the screen.
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.applyButton).performClick()
        assertTrue(AppRun.waitFor { screen.isFinishing })
    }
}
