/*
 * Calls the chat, message, relation, profile-list, shop, notification and ad-tracking repositories
 * directly, against the app database and a backend started before each test. A user is signed up
 * and user 1000 is fetched as the partner. Answers come through ResultCallback objects whose
 * fields the test polls with AppRun.waitFor, while direct calls run through AppRun.inBackground.
 * Failures are made by pointing the backend.url system property at a port where nothing listens,
 * and each test that does so puts the property back. States with a request in flight come from
 * holdBackend, which holds the backend's store lock until released.
 */
package app.relations

import app.api.RequestExecutor
import app.model.AdTracking
import app.model.Chat
import app.model.Message
import app.model.PushNotification
import app.model.ShopItem
import app.model.User
import app.model.UserState
import app.social.ItemType
import app.social.RelationType
import app.social.UpsertResult
import app.state.AppContainer
import com.alvira.datingapp.storage.db.AppDatabase
import com.alvira.datingapp.network.response.model.PagedResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import support.AppRun
import java.util.concurrent.CountDownLatch

/** The repositories as the screens call them, against the database and the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {

    /**
     * The Robolectric application, passed to every repository and to the database.
     */
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var partner: User

    @Before
    fun signedIn() {
        AppRun.startBackend()
        AppRun.signUp("tom@example.com")
        var fetched: User? = null
        var failure: Exception? = null
        // The partner is user 1000 as the backend returns it.
        RelationRepository(context).fetchUser("1000", object : ResultCallback<User>() {
            override fun onFirstResult(result: User) { fetched = result }
            override fun onException(e: Exception?) { failure = e }
        })
        // The wait ends on either callback; fetched must then be set, and the message shows the
        // exception otherwise.
        assertTrue("no partner: $failure", AppRun.waitFor { fetched != null || failure != null } && fetched != null)
        partner = fetched!!
    }

    /** Makes the backend stand-in take requests but answer none until the returned release runs; no request is running then. */
    private fun holdBackend(): () -> Unit {
        // No request may already be running, so none is past the lock when the holding thread
        // takes it.
        assertTrue(AppRun.waitFor { running() == 0 })
        val store = AppRun.backend.javaClass.getDeclaredField("store").apply { isAccessible = true }.get(AppRun.backend)
        val held = CountDownLatch(1)
        val release = CountDownLatch(1)
        // The thread takes the store's monitor and waits inside it until release counts down, so
        // requests that need the store wait meanwhile.
        Thread { synchronized(store) { held.countDown(); release.await() } }.start()
        // Returns only once the thread holds the lock.
        held.await()
        return { release.countDown() }
    }

    /** The app's requests to this test's backend now running whose path holds [path] (all with ""). */
    private fun running(path: String = "") = (RequestExecutor::class.java.getDeclaredField("client").apply { isAccessible = true }
        .get(null) as okhttp3.OkHttpClient).dispatcher().runningCalls()
        .count { it.request().url().port() == AppRun.backend.port() && path in it.request().url().encodedPath() }

    private fun chatWith(user: User, text: String): Chat {
        // A chat that is not yet saved, with only its user, last text and the current time set.
        val chat = Chat()
        chat.user = user
        chat.lastMessageText = text
        chat.lastMessageTime = System.currentTimeMillis()
        return chat
    }

    private fun storedChat(userId: String): Chat? {
        var chat: Chat? = null
        var done = false
        ChatRepository(context).getChat(userId, object : ResultCallback<Chat>() {
            override fun onAnyResult(result: Chat) { chat = result }
            override fun onFinish() { done = true }
        })
        // The wait's outcome is not asserted, so a finish without a result and a timeout both
        // return null.
        AppRun.waitFor { chat != null || done }
        return chat
    }

    private fun storedMessages(userId: String): List<Message> {
        var page: PagedResult<Message>? = null
        // Reads the first page of 20 messages; only the first result counts.
        MessageRepository(context).loadMessages(userId, 0, 20, object : ResultCallback<PagedResult<Message>>() {
            override fun onFirstResult(result: PagedResult<Message>) { page = result }
            // An exception before any page becomes an empty page, so a failing read counts as no
            // messages instead of leaving the wait to time out.
            override fun onException(e: Exception?) { if (page == null) page = PagedResult(emptyList(), false) }
        })
        assertTrue(AppRun.waitFor { page != null })
        return page!!.items
    }

    @Test
    fun chatWithItsMessagesAndARelationAreStoredAndReadBack() {
        // saveChat runs through AppRun.inBackground, whose result comes back here; a new chat
        // reports INSERTED.
        assertEquals(UpsertResult.INSERTED, AppRun.inBackground { ChatRepository(context).saveChat(chatWith(partner, "Hi Tom")) })
        val message = Message()
        message.foreignUserId = partner.userId
        message.userId = partner.userId
        message.messageId = 77
        message.text = "Hi Tom"
        message.kind = ItemType.MESSAGE
        message.timestamp = System.currentTimeMillis()
        // The message is saved the same way and must also be new.
        assertEquals(UpsertResult.INSERTED, AppRun.inBackground { MessageRepository(context).saveMessage(message) })
        // createRelation is not awaited; the load by state below shows that it was stored under
        // GET_LIKE.
        RelationRepository(context).createRelation(RelationType.GET_LIKE, partner)

        assertEquals("Hi Tom", storedChat(partner.userId)!!.lastMessageText)
        assertEquals(listOf("Hi Tom"), storedMessages(partner.userId).map { it.text })
        var likes: PagedResult<UserState>? = null
        // Offset 0, page size 20; only the first result is kept.
        ProfileListRepository(context).loadByState(RelationType.GET_LIKE, 0, 20, object : ResultCallback<PagedResult<UserState>>() {
            override fun onFirstResult(result: PagedResult<UserState>) { likes = result }
        })
        assertTrue(AppRun.waitFor { likes != null })
        assertEquals(listOf(partner.userId), likes!!.items.map { it.user.userId })
    }

    @Test
    fun upsertOfAnExistingChatUpdatesIt() {
        // The first save's result is not checked; the second save for the same partner must report
        // UPDATED.
        AppRun.inBackground { ChatRepository(context).saveChat(chatWith(partner, "first")) }
        assertEquals(UpsertResult.UPDATED, AppRun.inBackground { ChatRepository(context).saveChat(chatWith(partner, "second")) })

        // The stored chat then carries the newer text.
        assertEquals("second", storedChat(partner.userId)!!.lastMessageText)
    }

    @Test
    fun messageWhoseSendFailedStaysPendingAndGoesOutOnTheNextSend() {
        var items: List<ShopItem>? = null
        // A message item is fetched first, since the send below takes a shop item along with the
        // text.
        ShopItemRepository(context).fetch(ItemType.MESSAGE, object : ResultCallback<List<ShopItem>>() {
            override fun onFirstResult(result: List<ShopItem>) { items = result }
        })
        assertTrue(AppRun.waitFor { items != null })

        val backendUrl = System.getProperty("backend.url")
        System.setProperty("backend.url", "http://127.0.0.1:9") // nothing answers there
        // The !! fails if no user is signed in.
        val me = UserRepository(context).currentUser!!
        MessageRepository(context).sendShopItemWithText(me, partner, items!!.first(), "Hello Anna", null)
        // The message is stored locally even though its send cannot reach the backend.
        assertTrue(AppRun.waitFor { storedMessages(partner.userId).isNotEmpty() })
        // Lets the failed send end; the message id must still be 0, the unsent state.
        Thread.sleep(500)
        assertEquals(0L, storedMessages(partner.userId).single().messageId)

        System.setProperty("backend.url", backendUrl)
        var flushed = false
        // With the address restored, sendPendingMessages sends the stored message, and the
        // callback must report true.
        MessageRepository(context).sendPendingMessages(object : ResultCallback<Boolean>() {
            override fun onFirstResult(result: Boolean) { flushed = result }
        })
        assertTrue(AppRun.waitFor { flushed })
        // The same single row now has a nonzero id and keeps its text.
        val message = storedMessages(partner.userId).single()
        assertEquals("Hello Anna", message.text)
        assertNotEquals(0L, message.messageId)
    }

    @Test
    fun relationSavedWhileASyncIsInFlightStaysUntilItIsSent() {
        val repository = RelationRepository(context)
        val dao = AppDatabase.getDatabase(context).relationDao()
        val backendUrl = System.getProperty("backend.url")
        // The backend is held, so the like's request below stays waiting for its answer.
        val release = holdBackend()
        repository.createRelation(RelationType.LIKE, partner)
        assertTrue(AppRun.waitFor { running("setRelation") == 1 }) // the like's sync waits for its answer
        System.setProperty("backend.url", "http://127.0.0.1:9") // the next sync finds nothing there
        // The visit is saved while the like's sync waits; its own sync goes to the address where
        // nothing answers.
        repository.createRelation(RelationType.VISIT, partner)
        // Both relations sit in the table while the like is unanswered.
        assertTrue(AppRun.waitFor { AppRun.inBackground { dao.getAll() }.size == 2 })
        // Gives the visit's failing sync time to end before the like's answer comes.
        Thread.sleep(1000)
        release()
        // the like is sent; the visit that no sync brought to the server waits for the next one
        val leftWaiting = AppRun.waitFor { AppRun.inBackground { dao.getAll() }.map { it.state } == listOf(RelationType.VISIT) }
        System.setProperty("backend.url", backendUrl)
        assertTrue(leftWaiting)
    }

    @Test
    fun notificationsReportThatTheLikesCouldNotBeLoaded() {
        AppContainer.get(context).visitorsComplete = true // the visits come from the device alone
        val backendUrl = System.getProperty("backend.url")
        // With the backend address unreachable, loading the likes must fail.
        System.setProperty("backend.url", "http://127.0.0.1:9")
        var failed = false
        // Only onException is overridden, so any other result leaves failed false.
        NotificationRepository(context).getNotifications(object : ResultCallback<List<PushNotification>>() {
            override fun onException(e: Exception?) { failed = true }
        })
        // Asserted after the restore for the same reason as in the relation test above.
        val reported = AppRun.waitFor { failed }
        System.setProperty("backend.url", backendUrl)
        assertTrue(reported)
    }

    @Test
    fun startThatComesWhileTheDeviceRegistersGetsThatRegistration() {
        val repository = AdTrackingRepository(context)
        // With the client hash cleared, the advertising id must start a new registration.
        repository.clearClientHash()
        val release = holdBackend()
        repository.setAdId("3f0c9a1e-ad-id") // the advertising id starts a registration
        // The registration request is now held at the backend.
        assertTrue(AppRun.waitFor { running("registerDevice") == 1 })
        var client: AdTracking? = null
        // loadSettings is called while that registration is still running.
        repository.loadSettings(object : ResultCallback<AdTracking>() {
            override fun onFirstResult(result: AdTracking) { client = result }
        })
        Thread.sleep(1000) // the splash's start finds the registration running
        release()

        // After release, the settings must arrive and carry the same client hash that the
        // container holds.
        assertTrue(AppRun.waitFor { client != null })
        assertEquals(AppContainer.get(context).adTracking.clientHash, client!!.clientHash)
    }
}
