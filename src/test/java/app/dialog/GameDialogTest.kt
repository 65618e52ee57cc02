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
import app.model.User
import app.navigation.GameType
import app.relations.ResultCallback
import app.relations.UserRepository
import app.social.Gender
import app.state.AppContainer
import com.alvira.datingapp.widgets.SlidingImageView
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
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "game-test-device")
        val client = CompletableFuture<AdTracking>()
        RegisterDeviceRequest(context, AdTracking()).execute(object : Callback<AdTracking> {
            override fun onSuccess(data: AdTracking) { client.complete(data) }
            override fun onFailure(exception: Exception) { client.completeExceptionally(exception) }
        })
        AppContainer.getInstance(context).client.clientHash = client.get(20, TimeUnit.SECONDS).clientHash

        val request = ConnectRequest(context, AuthProvider.REGISTER)
        request.setRegistrationDetails("gamer@example.com", "secret12", "gamer", Gender.MALE, "1990-03-04")
        var done = false
        UserRepository(context).sendUserRequest(request, object : ResultCallback<User>() {
            override fun onAnyResult(result: User) { done = true }
        })
        assertTrue(waitFor { done })

        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.DefaultTheme)
    }

    private fun waitFor(seconds: Int = 20, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return true
            Thread.sleep(10)
        }
        return done()
    }

    private fun user() = UserRepository(context).getCurrentUser()!!

    private fun <T : View> find(root: View, type: Class<T>): List<T> {
        if (type.isInstance(root)) return listOf(type.cast(root)!!)
        if (root !is ViewGroup) return emptyList()
        return (0 until root.childCount).flatMap { find(root.getChildAt(it), type) }
    }

    private fun open(game: GameType): GameDialog {
        // the view settings choose the game (as the backend's "game" key does)
        val settings = AppContainer.getInstance(context).settings()
        settings.javaClass.getDeclaredField("game").apply { isAccessible = true }.set(settings, game)
        val dialog = GameDialog(activity)
        dialog.show()
        return dialog
    }

    private fun texts(dialog: GameDialog) = find(dialog.window!!.decorView, TextView::class.java).map { it.text.toString() }

    /** The round's win text (not the coins/price line at the top). */
    private fun winShown(dialog: GameDialog) = texts(dialog).any {
        !it.startsWith(context.getString(R.string.your_coins)) && (it.endsWith(" Coins") || it.contains("free game"))
    }

    @Test
    fun slotMachineRoundShowsReelsChargesAndPaysTheWin() {
        val dialog = open(GameType.SLOT3)
        val root = dialog.window!!.decorView
        assertTrue(waitFor { find(root, SlidingImageView::class.java).size == 3 })

        val coinsBefore = user().coinsCount
        val play = find(root, MaterialButton::class.java).first { it.text == context.getString(R.string.game) }
        assertTrue(play.isEnabled)
        play.performClick()

        // the win text shows once the last reel stops
        assertTrue(waitFor { winShown(dialog) })
        assertTrue(play.isEnabled)
        val coinsAfter = user().coinsCount
        assertTrue(texts(dialog).any { it.startsWith(context.getString(R.string.your_coins) + ": " + coinsAfter) })
        // the coins kept on the device after paying and winning are the backend's
        var server: User? = null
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
        assertTrue(waitFor { wheel.width > 0 })

        val x = wheel.width / 2f
        val y = wheel.height / 2f
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0))

        assertTrue(waitFor(40) { winShown(dialog) })
    }

    @Test
    fun scratchCardShowsTheWinWhenScratchedOff() {
        val dialog = open(GameType.SCRATCH)
        val root = dialog.window!!.decorView
        val play = find(root, MaterialButton::class.java).first { it.text == context.getString(R.string.game) }
        assertTrue(waitFor { play.isEnabled })
        play.performClick()
        assertTrue(!play.isEnabled)
        waitFor(3) { false } // the round's answer arrives meanwhile

        val card = find(root, View::class.java).first { it.javaClass.simpleName == "ScratchCard" }
        assertTrue(card.width > 0 && card.height > 0)
        // scratch row by row across the card
        var t = 0L
        for (row in 0 until 5) {
            val y = card.height * (row + 0.5f) / 5
            card.dispatchTouchEvent(MotionEvent.obtain(0, t++, MotionEvent.ACTION_DOWN, 1f, y, 0))
            for (col in 0..20) card.dispatchTouchEvent(MotionEvent.obtain(0, t++, MotionEvent.ACTION_MOVE, card.width * col / 20f, y, 0))
            card.dispatchTouchEvent(MotionEvent.obtain(0, t++, MotionEvent.ACTION_UP, card.width - 1f, y, 0))
        }
        assertTrue(waitFor { winShown(dialog) })
        assertTrue(play.isEnabled)
        assertEquals(1, find(root, LinearLayout::class.java).count { it.orientation == LinearLayout.HORIZONTAL && it.childCount == 2 })
    }
}
