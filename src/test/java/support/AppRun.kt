package support

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.state.AppContainer
import app.state.ChatAppState
import backend.BackendServer
import com.alvira.datingapp.storage.db.AppDatabase
import com.hitperformance.whatsflirt.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Runs the app in Robolectric against the backend stand-in on a free loopback port:
 * the start as a device's launcher makes it, waiting for the answers, and what a screen shows.
 */
object AppRun {

    /**
     * Replaced by every startBackend. Tests read it to look up users and change settings.
     */
    lateinit var backend: BackendServer

    /** A fresh backend and fresh app state (the app keeps its state in singletons). */
    fun startBackend(): BackendServer {
        // The former test's server is stopped before a new one takes its place.
        if (this::backend.isInitialized) backend.stop()
        // requests a former test left running must not hold the client's places for this host
        val client = app.api.RequestExecutor::class.java.getDeclaredField("client").apply { isAccessible = true }.get(null) as okhttp3.OkHttpClient
        client.dispatcher().cancelAll()
        // Clears the repository's static sync state, so this test's device registration does not
        // wait on a former test's sync.
        app.relations.AdTrackingRepository::class.java.getDeclaredField("syncing").apply { isAccessible = true }.setBoolean(null, false)
        app.relations.AdTrackingRepository::class.java.getDeclaredField("waiting").apply { isAccessible = true }.set(null, null)
        // screens of former tests must not stay subscribed to the app's events
        org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // Port 0 lets the system pick a free port, and baseUrl tells which one it picked.
        backend = BackendServer.start(0)
        System.setProperty("backend.url", backend.baseUrl())
        // a device has an Android id; Robolectric's has none
        val context = RuntimeEnvironment.getApplication()
        android.provider.Settings.Secure.putString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789")
        // Sets each static field that holds an instance of its own class to null, clearing these
        // singletons.
        for (holder in listOf(AppContainer::class.java, ChatAppState::class.java, AppDatabase::class.java)) {
            holder.declaredFields.filter { it.type == holder && java.lang.reflect.Modifier.isStatic(it.modifiers) }
                .forEach { it.isAccessible = true; it.set(null, null) }
        }
        return backend
    }

    /** The launcher activity of the manifest, started as the device's launcher starts it. */
    fun launch(): ActivityController<Activity> {
        val context = RuntimeEnvironment.getApplication()
        // The intent names the manifest's launcher activity. Without one, the !! fails the test.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        return start(intent)
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): ActivityController<Activity> {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // setup runs create, start, postCreate, resume and makes the activity visible, as a real
        // start does.
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** Runs the main looper until [done] holds, while background requests answer; false on time-out. */
    fun waitFor(seconds: Int = 30, done: () -> Boolean): Boolean {
        // The deadline is wall-clock time, because background requests run on real threads.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            // Runs every main-looper task due now, including answers that background threads have
            // posted.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            // The short sleep lets background threads make progress between looper runs.
            Thread.sleep(20)
        }
        // One last run after the time-out, so an answer that arrived during the final sleep still
        // counts.
        shadowOf(Looper.getMainLooper()).idle()
        return done()
    }

    /** The activity now in front (a started activity is taken from the shadow application). */
    fun next(from: Activity): Activity? {
        // Takes the recorded start off the queue, so a second call gives the next one or null.
        val intent = shadowOf(from).nextStartedActivity ?: return null
        return start(intent).get()
    }

    /** The texts and views a screen shows, one per line, indented by depth. */
    fun describe(activity: Activity): String {
        val out = StringBuilder("[" + activity.javaClass.simpleName + "]\n")
        describe(activity.window.decorView, 0, out)
        return out.toString()
    }

    private fun describe(view: View, depth: Int, out: StringBuilder) {
        // A view that is not visible is skipped together with all its children.
        if (view.visibility != View.VISIBLE) return
        // An id with no resource entry gives no name instead of an exception.
        val id = if (view.id != View.NO_ID) try { view.resources.getResourceEntryName(view.id) } catch (e: Exception) { null } else null
        val text = (view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
        // A view with neither an id nor a text is not printed, but its children are still visited
        // one level deeper.
        if (id != null || text != null) {
            out.append("  ".repeat(depth)).append(view.javaClass.simpleName)
            if (id != null) out.append(" #").append(id)
            if (text != null) out.append(" \"").append(text.replace('\n', ' ')).append('"')
            out.append('\n')
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) describe(view.getChildAt(i), depth + 1, out)
    }

    /** The list measured and laid out on a phone-sized screen, so that its rows exist. */
    fun laidOut(list: RecyclerView): RecyclerView {
        // Measured at exactly 1080 x 1920. Without a measure and a layout, a RecyclerView creates
        // no rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    /** The fragment the main screen's pager shows now (FragmentStateAdapter tags its pages "f" + position). */
    fun shownPage(main: FragmentActivity) =
        main.supportFragmentManager.findFragmentByTag("f" + main.findViewById<ViewPager2>(R.id.act_main_pager).currentItem)

    /** Changes one view setting at the backend; the app fetches the settings as the splash does, until [applied] holds. */
    fun fetchViewSetting(key: String, value: Any, applied: (com.alvira.datingapp.storage.model.ViewSettings) -> Boolean) {
        val context = RuntimeEnvironment.getApplication()
        // The value is set before the fetch, so the fetch brings it.
        backend.setViewSetting(key, value)
        app.relations.AdTrackingRepository(context).fetchViewSettings()
        // Throws when the value is not applied within 30 seconds.
        check(waitFor { applied(AppContainer.get(context).settings()) }) { "view setting $key not fetched" }
    }

    /** A store app on the device that opens the app's market:// page (the rating prompt asks only then). */
    fun installStoreApp() {
        val context = RuntimeEnvironment.getApplication()
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
        // Once a resolve info is registered, the package manager finds an activity for the market
        // intent.
        shadowOf(context.packageManager).addResolveInfoForIntent(market, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.android.vending"; name = "Store" }
        })
    }

    /** The answer of one of the app's requests; error codes and failures are thrown. */
    fun <T> send(request: app.api.RequestExecutor<T>): T {
        // The callback may run on another thread, and the future hands its result to the caller.
        val answer = java.util.concurrent.CompletableFuture<T>()
        request.execute(object : app.api.Callback<T> {
            override fun onSuccess(data: T) { answer.complete(data) }
            override fun onError(errorCodes: List<Int>) { answer.completeExceptionally(IllegalStateException("codes $errorCodes")) }
            override fun onFailure(exception: Exception) { answer.completeExceptionally(exception) }
        })
        // Error codes and failures come out as an ExecutionException. No answer within 20 seconds
        // throws a TimeoutException.
        return answer.get(20, java.util.concurrent.TimeUnit.SECONDS)
    }

    /** Runs [work] off the main thread, as the app runs its database work, and returns its result. */
    fun <T> inBackground(work: () -> T): T {
        var result: Result<T>? = null
        // runCatching keeps a thrown exception, so it can be rethrown on the caller's thread.
        val thread = Thread { result = runCatching(work) }
        thread.start()
        thread.join(20000)
        // When the work has not ended within 20 seconds, result is still null and the !! throws.
        return result!!.getOrThrow()
    }

    /** The device registered and a new user signed up, as the app's repositories do it; the user is stored. */
    fun signUp(email: String, gender: app.social.Gender = app.social.Gender.MALE): app.model.User {
        val context = RuntimeEnvironment.getApplication()
        val container = AppContainer.get(context)
        var hash: String? = null
        // Only success is handled. On an error, hash stays null and the check below fails after 30
        // seconds.
        app.api.RegisterDeviceRequest(context, container.adTracking).execute(object : app.api.Callback<app.model.AdTracking> {
            override fun onSuccess(data: app.model.AdTracking) { hash = data.clientHash }
        })
        check(waitFor { hash != null }) { "device not registered" }
        // The connect request below needs the registered hash on the container.
        container.adTracking.clientHash = hash!!
        val request = app.api.ConnectRequest(context, app.auth.AuthProvider.REGISTER)
        request.setRegistrationDetails(email, "secret12", email.substringBefore('@'), gender, "1990-03-04")
        var user: app.model.User? = null
        var failure: String? = null
        app.relations.UserRepository(context).sendUserRequest(request, object : app.relations.ResultCallback<app.model.User>() {
            override fun onFirstResult(result: app.model.User) { user = result }
            override fun onErrorCodes(codes: List<Int>) { failure = "codes $codes" }
            override fun onException(e: Exception?) { failure = e.toString() }
        })
        // the repository stores the user in the background after it hands it on: wait for both
        check(waitFor { (user != null && container.user != null) || failure != null } && user != null) { "user not registered: $failure" }
        return user!!
    }
}
