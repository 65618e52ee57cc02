/*
 * Plays each game type inside GameDialog against a running backend for a logged-in male user.
 * Setup registers the device and a user, retrying with a new address up to three times. It then
 * waits until the shop items for the wheel, slot machine and scratch card are known, and only then
 * builds the host activity. open forces the game type by writing the settings field through
 * reflection, find walks the view tree, and winShown looks for a round's result among the dialog's
 * texts. The tests check that coins match the backend's count, that having no coins leads to the
 * purchase screen, and that a round whose shop item is unavailable still ends.
 */
package app.dialog

import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.api.Callback
import app.api.ConnectRequest
import app.api.RegisterDeviceRequest
import app.auth.AuthProvider
import app.model.AdTracking
import app.model.ShopItem
import app.model.User
import app.navigation.GameType
import app.relations.ResultCallback
import app.relations.ShopItemRepository
import app.relations.UserRepository
import app.social.Gender
import app.social.ItemType
import app.state.AppContainer
import com.alvira.datingapp.storage.db.AppDatabase
import com.alvira.datingapp.widgets.SlidingImageView
import com.alvira.datingapp.views.PurchaseActivity
import com.alvira.datingapp.widgets.Wheel
import com.google.android.material.button.MaterialButton
import com.hitperformance.whatsflirt.R
import org.junit.Assert.assertEquals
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
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** The game dialog plays rounds against the backend stand-in through ShopController. */
@RunWith(RobolectricTestRunner::class)
class GameDialogTest {

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var activity: FragmentActivity

    @Before
    fun loggedInMaleUser() {
        AppRun.startBackend()
        // Gives the device a fixed ANDROID_ID before it is registered.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "game-test-device")
        var user: User? = null
        // Each attempt uses a new address, gamer1 to gamer3, and the loop stops at the first
        // attempt that returns a user.
        for (attempt in 1..3) {
            val client = CompletableFuture<AdTracking>()
            RegisterDeviceRequest(context, AdTracking()).execute(object : Callback<AdTracking> {
                override fun onSuccess(data: AdTracking) { client.complete(data) }
                override fun onFailure(exception: Exception) { client.completeExceptionally(exception) }
            })
            // get throws if registration fails or takes longer than 20 seconds. The hash has to be
            // stored before the user request below is sent.
            AppContainer.get(context).adTracking.clientHash = client.get(20, TimeUnit.SECONDS).clientHash

            val request = ConnectRequest(context, AuthProvider.REGISTER)
            request.setRegistrationDetails("gamer$attempt@example.com", "secret12", "gamer$attempt", Gender.MALE, "1990-03-04")
            var answered = false
            // Only onAnyResult sets the user. Error codes merely end the wait, so the loop goes on
            // to the next attempt.
            UserRepository(context).sendUserRequest(request, object : ResultCallback<User>() {
                override fun onAnyResult(result: User) { user = result; answered = true }
                override fun onErrorCodes(codes: List<Int>) { answered = true }
            })
            assertTrue(waitFor { answered })
            if (user != null) break
        }
        assertTrue(user != null)

        // the shop items are in the database before a game asks for its item
        for (type in listOf(ItemType.WHEEL, ItemType.SLOT_MACHINE, ItemType.SCRATCH_CARD)) {
            var items: List<ShopItem> = emptyList()
            // Each poll sends a fresh fetchItems request and then waits 200 ms. The wait ends once
            // a fetch for that type returns a non-empty list, and fails after 20 seconds.
            assertTrue(waitFor {
                ShopItemRepository(context).fetchItems(type, object : ResultCallback<List<ShopItem>>(true) {
                    override fun onAnyResult(result: List<ShopItem>) { items = result }
                })
                Thread.sleep(200)
                items.isNotEmpty()
            })
        }

        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.DefaultTheme)
    }

    /**
     * Advances the main looper in 100 ms steps of simulated time, with a 10 ms real sleep between
     * steps, until done() holds or the wall-clock deadline passes. A final check runs after the
     * deadline. With a condition that never holds, the call simply lets time pass and then returns
     * false.
     */
    private fun waitFor(seconds: Int = 20, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(10)
        }
        return done()
    }

    /**
     * Reads the stored current user afresh on each call, so coin counts reflect the latest update;
     * !! throws if no user is stored.
     */
    private fun user() = UserRepository(context).currentUser!!

    /**
     * Depth-first in tree order, with a matching root listed before its descendants. For example,
     * a layout holding two TextViews, searched for TextView, returns those two in child order.
     */
    private fun <T : View> find(root: View, type: Class<T>): List<T> {
        val self = if (type.isInstance(root)) listOf(type.cast(root)!!) else emptyList()
        if (root !is ViewGroup) return self
        return self + (0 until root.childCount).flatMap { find(root.getChildAt(it), type) }
    }

    private fun open(game: GameType): GameDialog {
        // the view settings choose the game (as the backend's "game" key does)
        val settings = AppContainer.get(context).settings()
        // Writes the private field named "game" through reflection. Renaming that field in the
        // settings class breaks every test. It is set before the dialog is built.
        settings.javaClass.getDeclaredField("game").apply { isAccessible = true }.set(settings, game)
        val dialog = GameDialog(activity)
        dialog.show()
        return dialog
    }

    private fun texts(dialog: GameDialog) = find(dialog.window!!.decorView, TextView::class.java).map { it.text.toString() }

    /** The round's win text (not the coins/price line at the top). */
    private fun winShown(dialog: GameDialog) = texts(dialog).any {
        // Skips the coin line at the top. A win text ends in " Coins" or mentions a free game, so
        // "25 Coins" counts and "<your coins>: 300" does not.
        !it.startsWith(context.getString(R.string.your_coins)) && (it.endsWith(" Coins") || it.contains("free game"))
    }

    @Test
    fun slotMachineRoundShowsReelsChargesAndPaysTheWin() {
        val dialog = open(GameType.SLOT3)
        val root = dialog.window!!.decorView
        // The slot machine is ready once its three reel views exist.
        assertTrue(waitFor { find(root, SlidingImageView::class.java).size == 3 })

        val coinsBefore = user().coinsCount
        val play = find(root, MaterialButton::class.java).first { it.text == context.getString(R.string.game) }
        assertTrue(play.isEnabled)
        play.performClick()

        // the win text shows once the last reel stops
        assertTrue(waitFor { winShown(dialog) })
        // The play button is enabled again once the round has ended.
        assertTrue(play.isEnabled)
        val coinsAfter = user().coinsCount
        // The coin line reads as the label, ": ", and then the count the device now holds.
        assertTrue(texts(dialog).any { it.startsWith(context.getString(R.string.your_coins) + ": " + coinsAfter) })
        // the coins kept on the device after paying and winning are the backend's
        var server: User? = null
        // Fetches the user from the backend so its coin count can be compared with the count kept
        // on the device.
        UserRepository(context).fetchCurrentUser(object : ResultCallback<User?>() {
            override fun onAnyResult(result: User?) { server = result }
        })
        assertTrue(waitFor { server != null })
        assertEquals(server!!.coinsCount, coinsAfter)
        println("slots: coins $coinsBefore -> $coinsAfter")
    }

    @Test
    fun wheelSpinsWhenItsCentreIsTapped() {
        val dialog = open(GameType.WHEEL)
        val root = dialog.window!!.decorView
        assertTrue(waitFor { find(root, Wheel::class.java).isNotEmpty() })
        val wheel = find(root, Wheel::class.java)[0]
        // Waits for layout, because the tap below is aimed at half the measured size.
        assertTrue(waitFor { wheel.width > 0 })

        val x = wheel.width / 2f
        val y = wheel.height / 2f
        val coinsBefore = AppRun.backend.coins(user().userId) // the first spin is the user's free game
        // A down and an up at the same centre point, 10 ms apart, count as a tap on the centre.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0))

        // Allows up to 40 seconds, since a spin takes longer to come to rest than the other
        // rounds.
        assertTrue(waitFor(40) { winShown(dialog) })
        // the win shown is the one the stand-in drew: its coins are added there and on the device
        val win = texts(dialog).first { !it.startsWith(context.getString(R.string.your_coins)) && (it.endsWith(" Coins") || it.contains("free game")) }
        // The number is parsed from the win text, so "25 Coins" adds 25. A free-game text does not
        // parse as a number and adds 0.
        val coinsAfter = coinsBefore + (win.removeSuffix(" Coins").toIntOrNull() ?: 0)
        assertEquals(coinsAfter, AppRun.backend.coins(user().userId))
        assertEquals(coinsAfter, user().coinsCount)
    }

    @Test
    fun scratchCardShowsTheWinWhenScratchedOff() {
        val dialog = open(GameType.SCRATCH)
        val root = dialog.window!!.decorView
        val play = find(root, MaterialButton::class.java).first { it.text == context.getString(R.string.game) }
        // the card's shop item is known: its price or the free games show under the coins
        assertTrue(waitFor { play.isEnabled && texts(dialog).any { it.startsWith(context.getString(R.string.your_coins)) && it.contains("\n") } })
        play.performClick()
        // The button stays disabled while the round is running.
        assertTrue(!play.isEnabled)
        // This file's own waitFor with a condition that never holds, so it only runs the looper
        // for 3 seconds.
        waitFor(3) { false } // the round's answer arrives meanwhile

        // Found by its simple class name.
        val card = find(root, View::class.java).first { it.javaClass.simpleName == "ScratchCard" }
        assertTrue(card.width > 0 && card.height > 0)
        // scratch row by row across the card
        var t = 0L
        // Makes five horizontal strokes through the row centres. For a card 500 px high these fall
        // at y = 50, 150, 250, 350 and 450. Each stroke has 21 move points from x = 0 to the full
        // width, and t keeps the event times rising.
        for (row in 0 until 5) {
            val y = card.height * (row + 0.5f) / 5
            card.dispatchTouchEvent(MotionEvent.obtain(0, t++, MotionEvent.ACTION_DOWN, 1f, y, 0))
            for (col in 0..20) card.dispatchTouchEvent(MotionEvent.obtain(0, t++, MotionEvent.ACTION_MOVE, card.width * col / 20f, y, 0))
            card.dispatchTouchEvent(MotionEvent.obtain(0, t++, MotionEvent.ACTION_UP, card.width - 1f, y, 0))
        }
        assertTrue(waitFor { winShown(dialog) })
        assertTrue(play.isEnabled)
        // After the win, exactly one horizontal LinearLayout with two children must exist in the
        // dialog.
        assertEquals(1, find(root, LinearLayout::class.java).count { it.orientation == LinearLayout.HORIZONTAL && it.childCount == 2 })
    }

    @Test
    fun playWithNeitherCoinsNorFreeGamesIsRefused() {
        // without coins each round takes a free game (and may win one back) until the backend refuses (1112)
        val dialog = open(GameType.SLOT3)
        val play = find(dialog.window!!.decorView, MaterialButton::class.java).first { it.text == context.getString(R.string.game) }
        assertTrue(waitFor { play.isEnabled })
        var refused = false
        // Runs at most 20 rounds, setting the backend's coins to 0 before each. A round ends when
        // the button is enabled again, and it counts as refused when the next started activity is
        // PurchaseActivity.
        for (round in 1..20) {
            AppRun.backend.setCoins(user().userId, 0)
            play.performClick()
            assertTrue(waitFor { play.isEnabled })
            // nextStartedActivity removes the intent from the queue, and a round that started
            // nothing yields null.
            refused = shadowOf(activity).nextStartedActivity?.component?.className == PurchaseActivity::class.java.name
            if (refused) break
        }
        assertTrue(refused)
        // Refusing the round leaves the coin count at 0.
        assertEquals(0, AppRun.backend.coins(user().userId))
    }

    @Test
    fun roundWhoseShopItemCannotBeHadEndsWithAnError() {
        val dialog = open(GameType.SLOT3)
        val play = find(dialog.window!!.decorView, MaterialButton::class.java).first { it.text == context.getString(R.string.game) }
        assertTrue(waitFor { play.isEnabled })
        // the shop items are gone from the device and the backend cannot be reached
        AppRun.inBackground { AppDatabase.getDatabase(context).shopItemDao().deleteAll() }
        val backendUrl = System.getProperty("backend.url")
        // The backend URL property is pointed at an unreachable address for this round only and
        // restored after the wait.
        System.setProperty("backend.url", "http://127.0.0.1:9")
        play.performClick()
        val ended = waitFor { play.isEnabled }
        System.setProperty("backend.url", backendUrl)

        assertTrue(ended)
        // The round ends with some other dialog shown on top of the game dialog.
        assertTrue(ShadowDialog.getLatestDialog() !== dialog)
    }
}
