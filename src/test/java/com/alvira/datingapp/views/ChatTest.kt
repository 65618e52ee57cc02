/*
 * Exercises the chat screen and the chat list end to end. What is shown is read from RecyclerView
 * adapters and the screen dump, what is stored from the DAOs of AppDatabase, and what the other
 * account sees from requests sent with AppRun.send. Before each test, loggedIn signs a user up and
 * finds the chat partner in the city stream. Helpers open the chat from a host activity, type
 * text, press whichever of the send and like buttons is visible, and read stored messages off the
 * main thread. Some tests point the backend.url system property at port 1 to make requests fail,
 * and ReportedRows checks that an adapter's change reports agree with its item count.
 */
package com.alvira.datingapp.views

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.api.Callback
import app.api.ConnectRequest
import app.api.FetchMessagesRequest
import app.api.RequestExecutor
import app.auth.AuthProvider
import app.chat.ChatAdapter
import app.chat.ChatListAdapter
import app.fragments.ChatListFragment
import app.model.Chat
import app.model.Message
import app.model.User
import app.relations.ChatRepository
import app.relations.MessageRepository
import app.relations.ProfileListRepository
import app.relations.ResultCallback
import app.relations.SyncRepository
import app.relations.UserRepository
import app.state.AppContainer
import com.alvira.datingapp.storage.db.AppDatabase
import com.hitperformance.whatsflirt.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.AppRun
import support.AppRun.send
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** The chat screen and the chat list against the backend stand-in: send, answer, coins, delete. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {

    /**
     * The application context; AppContainer state, the database and the requests are all reached
     * through it.
     */
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var tom: User
    private lateinit var anna: User

    @Before
    fun loggedIn() {
        AppRun.startBackend()
        tom = AppRun.signUp("tom@example.com")
        val found = CompletableFuture<User>()
        // A CompletableFuture bridges the callback. If onAnyResult completes it first, the later
        // completeExceptionally from onFinish has no effect. If onFinish comes first, get throws
        // the IllegalStateException wrapped in an ExecutionException.
        ProfileListRepository(context).loadByCity("Berlin", "", false, 0, 20, object : ResultCallback<List<User>>(true) {
            override fun onAnyResult(result: List<User>) { found.complete(result.first { it.name == "Anna" }) }
            override fun onFinish() { found.completeExceptionally(IllegalStateException("no city stream")) }
        })
        // Blocks for at most 20 seconds and throws TimeoutException if the stream never answered.
        anna = found.get(20, TimeUnit.SECONDS)
    }

    /**
     * ChatActivity.start needs an activity to start from, so a bare resumed Activity serves as the
     * host. The chat counts as ready once its list has an adapter.
     */
    private fun openChat(): Activity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChatActivity.start(host, anna)
        val chat = AppRun.next(host)!!
        val list = chat.findViewById<RecyclerView>(R.id.chat_list)
        assertTrue(AppRun.waitFor { list.adapter != null })
        return chat
    }

    private fun type(chat: Activity, text: String) {
        chat.findViewById<EditText>(R.id.act_chat_input).setText(text)
        // Which button is visible depends on the input, so the pause comes before the choice. For
        // blank text, the visible button may be the like button.
        AppRun.waitFor(2) { false }
        listOf(R.id.send_button, R.id.like_button).map { chat.findViewById<android.view.View>(it) }
            .first { it.visibility == android.view.View.VISIBLE }.performClick()
    }

    /**
     * Reads up to the 20 latest stored messages of the chat with the partner, through
     * AppRun.inBackground so the database is not queried on the main thread.
     */
    private fun storedMessages(): List<Message> = AppRun.inBackground {
        AppDatabase.getDatabase(context).chatMessageDao().getLatest(anna.userId, 20)
    }

    /** What Anna sees in her chat with Tom (she logs in on the same device). */
    private fun annasMessages(): List<Message> {
        // Logging in as the partner replaces the user in AppContainer, so from here on requests go
        // out as that account until a test sets the user back.
        val login = ConnectRequest(context, AuthProvider.LOGIN)
        login.setCredentials("anna@example.com", "test1234")
        AppContainer.get(context).user = send(login)
        return send(FetchMessagesRequest(context, tom.userId, 0, 20))
    }

    @Test
    fun aTextMessageReachesTheOtherUsersChat() {
        val chat = openChat()
        type(chat, "Hallo Anna")
        // In these tests a positive messageId marks a message the server accepted, so this waits
        // for the send to go through.
        assertTrue(AppRun.waitFor { storedMessages().any { it.messageId > 0 } })
        // Exactly one text is expected, so the message arrived once and nothing else was sent.
        assertEquals(listOf("Hallo Anna"), annasMessages().map { it.text })
    }

    @Test
    fun theAnswerArrivesBySync() {
        val chat = openChat()
        AppRun.backend.sendMessageAs(anna.userId, tom.userId, "Hallo Tom")
        var synced = false
        var failure: Exception? = null
        // synced and failure are written by the callback and read by the polling below. Every
        // error path stores a cause, so a failed sync names it in the assertion message.
        SyncRepository(context).sync(object : ResultCallback<Boolean>() {
            override fun onAnyResult(data: Boolean) { synced = true }
            override fun onException(e: Exception?) { failure = e }
            override fun onErrorCodes(codes: List<Int>) { failure = Exception("codes $codes") }
        })
        // waitFor stops at the first outcome, and the trailing && synced makes an error outcome
        // fail.
        assertTrue("sync failed: $failure", AppRun.waitFor { synced || failure != null } && synced)
        assertTrue(AppRun.waitFor { AppRun.describe(chat).contains("Hallo Tom") })
        assertTrue(storedMessages().any { it.text == "Hallo Tom" })
    }

    @Test
    fun aGifWithoutCoinsIsFlaggedAndGoesOutAfterThePurchase() {
        // Coins are set to zero on the backend and on the cached user, so the client and the
        // server agree there is nothing to spend.
        AppRun.backend.setCoins(tom.userId, 0)
        AppContainer.get(context).user!!.coinsCount = 0
        val chat = openChat() as ChatActivity
        chat.findViewById<android.view.View>(R.id.gif_button).performClick()
        // The GIF picker is a DialogFragment tagged giphy_dialog. Its views live in the dialog's
        // window and not in the activity's hierarchy, so they are searched from the window's decor
        // view.
        assertTrue(AppRun.waitFor { chat.supportFragmentManager.findFragmentByTag("giphy_dialog") != null })
        val picker = (chat.supportFragmentManager.findFragmentByTag("giphy_dialog") as androidx.fragment.app.DialogFragment).dialog!!
        val root = picker.window!!.decorView
        // A depth-first search from root for the first view that is an instance of cls; returns
        // null when no view matches.
        fun <V : android.view.View> find(cls: Class<V>, v: android.view.View = root): V? =
            if (cls.isInstance(v)) cls.cast(v) else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(cls, g.getChildAt(it)) } }
        find(EditText::class.java)!!.setText("kiss")
        val grid = find(RecyclerView::class.java)!!
        AppRun.waitFor(1) { false }
        // The search term must yield exactly one result, and that result is the one tapped next.
        assertEquals(1, grid.adapter!!.itemCount)
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        AppRun.waitFor(1) { false }
        listOf(R.id.send_button, R.id.like_button).map { chat.findViewById<android.view.View>(it) }
            .first { it.visibility == android.view.View.VISIBLE }.performClick()

        // The held message is stored with its sent flag set.
        assertTrue(AppRun.waitFor { storedMessages().any { it.sent } })
        // the purchase screen is started on the main thread after the flag is stored
        assertTrue(AppRun.waitFor { shadowOf(chat).peekNextStartedActivity() != null })
        val purchase = shadowOf(chat).nextStartedActivity
        assertEquals(PurchaseActivity::class.java.name, purchase.component!!.className)
        // No stored message has a server id yet, so with zero coins nothing was accepted.
        assertEquals(0, storedMessages().count { it.messageId > 0 })

        AppRun.backend.setCoins(tom.userId, 100)
        // The purchase result reports 100 coins. The chat must then send the held message: it
        // gains a server id and its sent flag is cleared.
        shadowOf(chat).receiveResult(purchase, Activity.RESULT_OK, Intent().putExtra("coins", 100))
        assertTrue(AppRun.waitFor { storedMessages().any { it.messageId > 0 && !it.sent } })
        // The partner sees exactly one message, and its image URL contains the chosen GIF's
        // fragment.
        assertTrue(annasMessages().single().imageUrl!!.contains("26BRv0ThflsHCqDrG"))
    }

    @Test
    fun anEmptyMessageIsNotSent() {
        val chat = openChat()
        // The input holds only three spaces, so blank text must count as empty: nothing is stored
        // locally and nothing reaches the partner.
        type(chat, "   ")
        AppRun.waitFor(2) { false }
        assertTrue(storedMessages().isEmpty())
        assertTrue(annasMessages().isEmpty())
    }

    @Test
    fun deletingAChatRemovesItFromListDatabaseAndBackend() {
        AppRun.backend.sendMessageAs(anna.userId, tom.userId, "Hallo Tom")
        // A bare AppCompatActivity hosts the fragment. commitNow attaches it synchronously, so
        // requireView works right away.
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = ChatListFragment.newInstance(false)
        screen.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.frgmt_chatlst_list)
        assertTrue(AppRun.waitFor { AppRun.describe(screen).contains("Anna") })
        assertNotNull(AppRun.inBackground { AppDatabase.getDatabase(context).chatDao().findByUserId(anna.userId) })

        // ItemTouchHelper registers itself as an item decoration, which is how it is found here.
        // Its callback is private, so mCallback is read by reflection and onSwiped is called
        // directly instead of faking a gesture.
        val touch = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().first()
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(touch) as ItemTouchHelper.Callback
        // A left swipe on the first row asks for confirmation in an AlertDialog, and its positive
        // button confirms the delete.
        callback.onSwiped(list.findViewHolderForAdapterPosition(0)!!, ItemTouchHelper.LEFT)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The deletion is checked in four places: the shown list, the stored chat, the chat's
        // stored messages and the backend.
        assertTrue(AppRun.waitFor { !AppRun.describe(screen).contains("Anna") })
        assertTrue(AppRun.waitFor { AppRun.inBackground { AppDatabase.getDatabase(context).chatDao().findByUserId(anna.userId) } == null })
        assertTrue(AppRun.waitFor { AppRun.inBackground { AppDatabase.getDatabase(context).chatMessageDao().getLatest(anna.userId, 20) }.isEmpty() })
        // The request is sent as the own user, whose conversation with the partner must now come
        // back empty from the backend too.
        AppContainer.get(context).user = tom
        assertTrue(AppRun.waitFor { send(FetchMessagesRequest(context, anna.userId, 0, 20)).isEmpty() })
        assertFalse(AppRun.describe(screen).contains("Hallo Tom"))
    }

    @Test
    fun randomChatOpensAnEmptyConversationWithANewUser() {
        // The random-chat view setting is switched on, and one extra user in Berlin is added to
        // the backend for the search.
        AppRun.fetchViewSetting("randomChat", true) { it.randomChat() }
        AppRun.backend.addUsers("Neu", 1, "Berlin", 120)
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = ChatListFragment.newInstance(false)
        screen.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.requireView().findViewById<android.view.View>(R.id.frgmt_chatlst_btRandom).performClick()

        // the search, the rotating photos and the countdown run on the main looper's clock
        var opened: Intent? = null
        // Each poll moves the main looper's clock on by one second, and the first activity started
        // is captured in opened.
        assertTrue(AppRun.waitFor { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); shadowOf(screen).nextStartedActivity?.also { opened = it } != null })
        assertEquals(ChatActivity::class.java.name, opened!!.component!!.className)
        val partner = ChatActivity.parseUser(opened!!.getStringExtra("user")!!)
        // The chosen partner has no messages on the backend yet.
        assertTrue(send(FetchMessagesRequest(context, partner.userId, 0, 1)).isEmpty())
        val chat = AppRun.start(opened!!).get()
        // The expected greeting is the random-chat start text with the partner's name in place of
        // the username placeholder.
        val greeting = context.getString(R.string.random_user_init_text).replace(context.getString(R.string.placeholder_username), partner.name)
        assertTrue(AppRun.waitFor { AppRun.describe(chat).contains(greeting) })
    }

    /**
     * Picks a kiss and waits for the gift preview, so the next send carries the kiss.
     */
    private fun chooseKiss(chat: Activity) {
        chat.findViewById<android.view.View>(R.id.kiss_button).performClick()
        assertTrue(AppRun.waitFor { chat.findViewById<android.view.View>(R.id.gift).visibility == android.view.View.VISIBLE })
    }

    /**
     * Same rule as in type: presses whichever of the send and like buttons is visible.
     */
    private fun pressSend(chat: Activity) = listOf(R.id.send_button, R.id.like_button).map { chat.findViewById<android.view.View>(it) }
        .first { it.visibility == android.view.View.VISIBLE }.performClick()

    /**
     * Returns the view of the adapter's last row; the !! fails when that row is not bound, for
     * example when it is scrolled out of view.
     */
    private fun lastRow(list: RecyclerView) = list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)!!.itemView

    /**
     * Runs one sync and waits for its result. Errors are not recorded, so a failing sync shows up
     * only as a failed wait.
     */
    private fun sync() {
        var synced = false
        SyncRepository(context).sync(object : ResultCallback<Boolean>() {
            override fun onAnyResult(data: Boolean) { synced = true }
        })
        assertTrue(AppRun.waitFor { synced })
    }

    /** The rows an adapter has by its own reports; [match] fails once a report was out of range or the count is off. */
    private class ReportedRows(private val adapter: RecyclerView.Adapter<*>) : RecyclerView.AdapterDataObserver() {
        /**
         * count starts at the adapter's size and then changes only by the sizes the adapter
         * reports. A mismatch with itemCount therefore means an insert or a removal went
         * unreported.
         */
        private var count = adapter.itemCount
        private var outOfRange = false
        init { adapter.registerAdapterDataObserver(this) }
        /**
         * A full onChanged resets count to the actual size.
         */
        override fun onChanged() { count = adapter.itemCount }
        /**
         * A changed range must not reach past the known rows: with 3 rows, start 2 and n 2 end at
         * 4 and set outOfRange.
         */
        override fun onItemRangeChanged(start: Int, n: Int) { outOfRange = outOfRange || start + n > count }
        /**
         * An insert may start at the end but not beyond it: with 3 rows, start 3 is fine and start
         * 4 sets outOfRange.
         */
        override fun onItemRangeInserted(start: Int, n: Int) { outOfRange = outOfRange || start > count; count += n }
        override fun onItemRangeRemoved(start: Int, n: Int) { outOfRange = outOfRange || start + n > count; count -= n }
        /**
         * Once outOfRange is set it stays set, so one bad report fails every later match.
         */
        fun match() = !outOfRange && count == adapter.itemCount
    }

    @Test
    fun theRowsFollowItemsShortOfCoinsThroughSendDeleteAndResend() {
        // an icebreaker chat (its header is the first row) with a message of two days ago; Tom has no coins
        AppRun.inBackground {
            // The chat and an old message are written to local storage before the screen opens.
            // The message gets id 1, a positive id like a message already on the server.
            ChatRepository(context).saveChat(Chat().apply { user = anna; isIcebreaker = true })
            MessageRepository(context).saveMessage(Message().apply {
                messageId = 1; userId = anna.userId; foreignUserId = anna.userId; text = "Bis bald"
                // 2 * 24 * 3600 * 1000 = 172,800,000 ms, so the message falls under an earlier
                // day's header than today's.
                timestamp = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L
            })
        }
        AppRun.backend.setCoins(tom.userId, 0)
        AppContainer.get(context).user!!.coinsCount = 0
        val chat = openChat()
        val list = chat.findViewById<RecyclerView>(R.id.chat_list)
        // The observer is registered before any send, so every later change report is checked.
        val rows = ReportedRows(list.adapter!!)
        assertTrue(AppRun.waitFor { AppRun.describe(chat).contains("Bis bald") })
        // The id name of a sent row's coins box, as it appears in AppRun.describe's output, shows
        // that a row is waiting for coins.
        val coinsBox = "itm_chat_send_littleCoinsBox"

        // a kiss while the server is out of reach: today's header and the kiss, flagged
        chooseKiss(chat)
        // Port 1 on localhost is not expected to answer, so the send fails; the address is
        // restored before the second kiss.
        System.setProperty("backend.url", "http://127.0.0.1:1")
        pressSend(chat)
        assertTrue(AppRun.waitFor { AppRun.describe(chat).contains(coinsBox) })
        // Today's header and the kiss were added, and the reports must have kept pace with them.
        assertTrue(rows.match())
        // deleted: both rows go, and so does the stored message
        lastRow(list).findViewById<android.view.View>(R.id.itm_chat_send_primaryAction).performClick()
        assertTrue(AppRun.waitFor { !AppRun.describe(chat).contains(coinsBox) })
        assertTrue(rows.match())
        assertTrue(AppRun.waitFor { storedMessages().none { it.sent } })

        // another one, resent once coins are bought: its row no longer asks for coins
        System.setProperty("backend.url", AppRun.backend.baseUrl())
        chooseKiss(chat)
        pressSend(chat)
        assertTrue(AppRun.waitFor { AppRun.describe(chat).contains(coinsBox) })
        // Coins are raised on the backend and on the cached user before the resend, so neither
        // side blocks it.
        AppRun.backend.setCoins(tom.userId, 100)
        AppContainer.get(context).user!!.coinsCount = 100
        // The secondary action on the held row resends it; it then gains a server id, loses the
        // sent flag and no longer shows the coins box.
        lastRow(list).findViewById<android.view.View>(R.id.itm_chat_send_secondaryAction).performClick()
        assertTrue(AppRun.waitFor { storedMessages().any { it.messageId > 0 && !it.sent } })
        assertTrue(AppRun.waitFor { !AppRun.describe(chat).contains(coinsBox) })
        assertTrue(rows.match())
    }

    @Test
    fun theServerIsAskedOnlyForMessagesOlderThanTheStoredOnes() {
        // Three messages from the partner reach local storage through a sync before the chat is
        // opened.
        listOf("eins", "zwei", "drei").forEach { AppRun.backend.sendMessageAs(anna.userId, tom.userId, it) }
        sync()
        assertEquals(3, storedMessages().size)
        val chat = openChat()
        val adapter = chat.findViewById<RecyclerView>(R.id.chat_list).adapter as ChatAdapter
        assertTrue(AppRun.waitFor { AppRun.inBackground { ChatRepository(context).hasChat(anna.userId) } })
        AppRun.waitFor(2) { false }
        // The adapter must hold exactly the three stored texts in order, so none is shown twice.
        // mapNotNull drops null items and items without text.
        assertEquals(listOf("eins", "zwei", "drei"), adapter.items.mapNotNull { it?.text })
    }

    @Test
    fun earlierMessagesCanBeAskedForAlsoAfterAFailedLoad() {
        // 25 messages leave older ones to ask for, so the jump button appears.
        repeat(25) { AppRun.backend.sendMessageAs(anna.userId, tom.userId, "Nachricht $it") }
        val chat = openChat()
        val earlier = chat.findViewById<android.view.View>(R.id.jump_button)
        assertTrue(AppRun.waitFor { earlier.visibility == android.view.View.VISIBLE })
        // the server's page shows oldest first, the newest message at the bottom
        assertEquals("Nachricht 24", (chat.findViewById<RecyclerView>(R.id.chat_list).adapter as ChatAdapter).items.last()?.text)
        // With the server out of reach the load fails. The button may not stay hidden: the wait
        // watches for it to disappear, and the assertion requires it to be visible again.
        System.setProperty("backend.url", "http://127.0.0.1:1")
        earlier.performClick()
        AppRun.waitFor(3) { earlier.visibility != android.view.View.VISIBLE }
        assertEquals(android.view.View.VISIBLE, earlier.visibility)
    }

    @Test
    fun theCoinsShownAfterASendAreTheBalanceLeft() {
        AppRun.backend.setCoins(tom.userId, 50)
        // The controller is kept so the chat can be driven through pause and stop, then start and
        // resume.
        val controller = AppRun.start(ChatActivity.createIntent(context, anna))
        val chat = controller.get()
        val list = chat.findViewById<RecyclerView>(R.id.chat_list)
        assertTrue(AppRun.waitFor { list.adapter != null })
        // while the chat is in the background, the user is loaded anew from the server
        controller.pause().stop()
        val before = AppContainer.get(context).user
        UserRepository(context).fetchCurrentUser(null)
        // fetchCurrentUser puts a new user object into AppContainer; the identity check (!==)
        // detects the replacement even when the fields are equal.
        assertTrue(AppRun.waitFor { AppContainer.get(context).user !== before })
        AppRun.waitFor(1) { false }
        controller.start().resume()
        val coins = chat.findViewById<android.widget.TextView>(R.id.coins)
        var shownWithTheKiss: String? = null
        // The coins label is read at the moment the kiss row is inserted, which is what is on
        // screen along with the kiss.
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(start: Int, n: Int) { shownWithTheKiss = coins.text.toString() }
        })
        chooseKiss(chat)
        pressSend(chat)
        assertTrue(AppRun.waitFor { shownWithTheKiss != null })
        // The label must match the balance of the current cached user, not a value kept from
        // before the chat was stopped.
        assertEquals(AppContainer.get(context).user!!.coinsCount.toString(), shownWithTheKiss)
    }

    @Test
    fun theChatListShowsAnUpdatedChatItLackedAndLetsGoOfItsClosedScreen() {
        // The controller is kept rather than the activity, so the screen can be paused, stopped
        // and destroyed at the end.
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val fragment = ChatListFragment.newInstance(false)
        screen.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val adapter = fragment.requireView().findViewById<RecyclerView>(R.id.frgmt_chatlst_list).adapter as ChatListAdapter
        AppRun.waitFor(2) { false }
        // a chat the (empty) list lacks is updated
        adapter.updateOrInsertChat(Chat().apply { user = anna; chatWithUserId = anna.userId })
        assertTrue(AppRun.waitFor { AppRun.describe(screen.get()).contains("Anna") })
        // its row, bound anew to a chat without a user, keeps nothing of Anna
        adapter.setChats(listOf(Chat()))
        assertTrue(AppRun.waitFor { !AppRun.describe(screen.get()).contains("Anna") })
        // the screen closed: the list no longer takes the app's events
        screen.pause().stop().destroy()
        // After destroy, the fragment must no longer be registered on the default EventBus, so it
        // receives no further events.
        assertFalse(EventBus.getDefault().isRegistered(fragment))
    }
}
