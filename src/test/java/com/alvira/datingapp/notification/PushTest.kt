/*
 * Drives push payloads through the app's Firebase and Huawei messaging services under Robolectric
 * and checks what reaches the user. loggedIn starts the backend and signs a user up before each
 * test, so meId and annaId are set before any push is built. A Firebase push is a Bundle wrapped
 * in a RemoteMessage and handed to a newly created FirebaseMessageService. The tests then poll
 * with AppRun.waitFor for the result: the in-app banner, a posted notification, the opened chat or
 * a stored notification row. The Huawei test instead finds its service through the package manager
 * and feeds it intent extras through start commands.
 */
package com.alvira.datingapp.notification

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.state.AppContainer
import com.alvira.datingapp.notification.push.FirebaseMessageService
import com.alvira.datingapp.notification.push.HuawaiMessagesService
import com.alvira.datingapp.storage.db.AppDatabase
import com.alvira.datingapp.views.ChatActivity
import com.alvira.datingapp.views.MainActivity
import com.google.firebase.messaging.RemoteMessage
import com.hitperformance.whatsflirt.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.AppRun

/** Pushes as Firebase delivers them to the app's service, with the app in front and in the background. */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    /**
     * The Robolectric application; its shadowed NotificationManager and package manager are what
     * the tests inspect.
     */
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Both ids are lateinit and set in loggedIn; reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var annaId: String
    private lateinit var meId: String

    @Before
    fun loggedIn() {
        AppRun.startBackend()
        meId = AppRun.signUp("tom@example.com").userId
        annaId = AppRun.backend.findUserId("Anna")
    }

    // Anna writes, and the backend pushes the new message as Firebase hands it over
    private fun pushNewMessage(text: String) {
        // The message is put on the backend before the push arrives, so anything the app fetches
        // in answer to the push already contains this text.
        AppRun.backend.sendMessageAs(annaId, meId, text)
        push("newChatMessage", "chat", text)
    }

    /**
     * The keys are the ones the assertions look for later: body comes back as the notification's
     * android.text extra, and type is found again in the notification's content intent.
     */
    private fun push(type: String, target: String, text: String) {
        val data = Bundle()
        data.putString("type", type)
        data.putString("userId", annaId)
        data.putString("target", target)
        data.putString("title", "Anna")
        data.putString("body", text)
        // Each push gets a new service instance built by Robolectric, so its create step runs
        // first; the push is then delivered by calling onMessageReceived directly.
        val service = Robolectric.buildService(FirebaseMessageService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(data))
    }

    @Test
    fun newMessageInFrontShowsTheBannerAndAfterTheSyncTheChat() {
        // the splash loads the view settings, which switch the banner on
        AppRun.fetchViewSetting("inAppNotification", true) { it.showInAppNotification() }
        // setup() takes MainActivity to the resumed state, so the app is in front when the push
        // comes in.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        pushNewMessage("Hallo Tom")

        // The first wait only needs the banner view to exist. The second has its own limit and
        // passes the screen dump as its message, so a failure shows what was on screen.
        assertTrue(AppRun.waitFor { main.findViewById<View>(R.id.item_inapp_notification_title) != null })
        assertTrue(AppRun.describe(main), AppRun.waitFor(2) { AppRun.describe(main).contains("Hallo Tom") })

        var banner = main.findViewById<View>(R.id.item_inapp_notification_title)
        // Climbs from the title to the view that sits directly inside act_main_container, and the
        // click goes to that outermost banner view. If the title were not under that container, a
        // parent would eventually be null and the cast would throw.
        while ((banner.parent as View).id != R.id.act_main_container) banner = banner.parent as View
        banner.performClick()
        assertTrue(AppRun.waitFor { shadowOf(main).peekNextStartedActivity() != null })
        // The !! turns a missing started activity into a test failure at this point.
        val chat = AppRun.next(main)!!
        assertTrue(chat is ChatActivity)
        assertTrue(AppRun.waitFor { AppRun.describe(chat).contains("Hallo Tom") })
    }

    @Test
    fun newMessageInTheBackgroundAfterAVisitPostsANotificationThatOpensTheChat() {
        // MainActivity is set up and then paused and stopped, so the app has been visited but is
        // no longer in front when the pushes arrive.
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop()
        val manager = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The visit is recorded on the backend first, to match the push that announces it.
        AppRun.backend.relate(annaId, meId, "profile")
        push("profileVisitors", "profile", "Anna war da")
        // Waiting for the visit's notification before sending the chat push keeps the two in
        // order, so both are present for the checks below.
        assertTrue(AppRun.waitFor { manager.allNotifications.isNotEmpty() })
        pushNewMessage("Bist du da?")

        // Notifications are told apart by their android.text extra, which carries the body from
        // the payload.
        assertTrue(AppRun.waitFor { manager.allNotifications.any { it.extras.getString("android.text") == "Bist du da?" } })
        val notification = manager.allNotifications.first { it.extras.getString("android.text") == "Bist du da?" }
        // the visit's notification still leads to the visit, not to the newer chat
        val visit = manager.allNotifications.first { it.extras.getString("android.text") == "Anna war da" }
        // After the chat push, the visit's content intent still has type profileVisitors, so the
        // second notification did not replace the first one's intent.
        assertEquals("profileVisitors", shadowOf(visit.contentIntent).savedIntent.getStringExtra("type"))

        // savedIntent is the Intent held by the PendingIntent. Starting it the way a tap would
        // must lead MainActivity on to a chat that shows the message.
        val intent = shadowOf(notification.contentIntent).savedIntent
        val main = AppRun.start(intent).get()
        assertTrue(AppRun.waitFor { shadowOf(main).peekNextStartedActivity() != null })
        val chat = AppRun.next(main)
        assertNotNull(chat)
        assertTrue(AppRun.waitFor { AppRun.describe(chat!!).contains("Bist du da?") })
    }

    @Test
    fun theHuaweiServiceIsFoundForItsActionAndPassesTokenAndMessageOn() {
        // setPackage limits the query to this app, so single() fails if the manifest declares no
        // matching service or more than one.
        val action = Intent("com.huawei.push.action.MESSAGING_EVENT").setPackage(context.packageName)
        assertEquals(HuawaiMessagesService::class.java.name, context.packageManager.queryIntentServices(action, 0).single().serviceInfo.name)

        // The first start command carries a device_token extra. The backend is then polled until
        // that token is stored as registerId under this install's clientHash.
        Robolectric.buildService(HuawaiMessagesService::class.java, Intent(action).putExtra("device_token", "hms-token-1")).create().startCommand(0, 1)
        val clientHash = AppContainer.get(context).adTracking.clientHash
        assertTrue(AppRun.waitFor { AppRun.backend.deviceParam(clientHash, "registerId") == "hms-token-1" })

        AppRun.backend.relate(annaId, meId, "profile")
        val data = JSONObject(mapOf("type" to "profileVisitors", "userId" to annaId, "target" to "profile")).toString()
        // The second start carries a data extra, a JSON string with the same keys as the Firebase
        // payload, and uses the next startId.
        Robolectric.buildService(HuawaiMessagesService::class.java, Intent(action).putExtra("data", data)).create().startCommand(0, 2)
        // Success means a stored notification whose params equal the visitor's id; the DAO is read
        // through AppRun.inBackground so the query stays off the main thread.
        assertTrue(AppRun.waitFor { AppRun.inBackground { AppDatabase.getDatabase(context).notificationDao().get() }.any { it.params == annaId } })
    }
}
