package app.analytics

import android.content.Context
import android.util.Log
import app.api.Callback
import app.api.SetTrackingValuesRequest
import app.api.TrackInstallRequest
import app.model.EventLog
import app.model.PurchaseInfo
import app.model.User
import app.state.AppContainer
import com.alvira.datingapp.storage.db.AppDatabase
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Tracking: each event is queued in the database (TrackDBItem) and the whole queue is sent to
 * /tracking/setTrackingValues; what the backend did not take stays queued for the next event.
 * The install is reported once to /action/trackInstall. One background thread does all of it,
 * so events keep their order and only one request is under way at a time.
 */
object Analytics {

    private const val TAG = "Analytics"
    private const val EVENT_REGISTRATION = "registration"
    private const val EVENT_PURCHASE = "purchase"

    // Longer than a request may take (OkHttp times out after 2 minutes per step)
    private const val ANSWER_WAIT_MINUTES = 6L

    /**
     * Events are stored and sent one after another on this thread, so a send never overlaps
     * another send or an insert.
     */
    private val worker = Executors.newSingleThreadExecutor()

    fun track(context: Context?, event: AnalyticsEvent, vararg params: AnalyticsParam) {
        queue(context, event.eventId, arrayOf(*params))
    }

    fun logException(context: Context?, e: Throwable, message: String) {
        Log.e(TAG, message, e)
    }

    fun logRegistration(context: Context, user: User) {
        queue(context, EVENT_REGISTRATION, arrayOf(AnalyticsParam("userId", user.userId)))
    }

    // A purchase the backend has credited: tracked once, then the handler forgets it.
    fun removePurchase(context: Context, purchase: PurchaseInfo) {
        queue(
            context, EVENT_PURCHASE, arrayOf(
                AnalyticsParam("type", purchase.store),
                AnalyticsParam("orderId", purchase.orderId),
                AnalyticsParam("sku", purchase.purchaseToken),
                AnalyticsParam("price", purchase.price.toString()),
                AnalyticsParam("currency", purchase.title)
            )
        )
    }

    // Reports the install once; until the backend took it, every call tries again.
    fun trackInstall(context: Context) {
        // The queued task keeps the application context, so a short-lived context is not held
        // until the worker runs.
        val appContext = context.applicationContext ?: context
        worker.execute {
            val container = AppContainer.get(appContext)
            if (!container.firebaseInstallTracked) {
                // The latch holds the worker until an answer arrives, so the next queued task
                // starts only after this request has ended.
                val done = CountDownLatch(1)
                TrackInstallRequest(appContext, container.adTracking).execute(object : Callback<Boolean> {
                    override fun onSuccess(data: Boolean) {
                        // A false answer leaves the flag unset, so the next call reports the
                        // install again.
                        if (data) {
                            container.firebaseInstallTracked = true
                            container.save()
                        }
                        done.countDown()
                    }

                    override fun onFailure(exception: Exception?) {
                        done.countDown()
                    }

                    override fun onError(errorCodes: List<Int>) {
                        done.countDown()
                    }
                })
                // When the wait runs out the worker moves on without an answer and the flag stays
                // unset.
                done.await(ANSWER_WAIT_MINUTES, TimeUnit.MINUTES)
            }
        }
    }

    private fun queue(context: Context?, eventId: String, params: Array<AnalyticsParam>) {
        // Without a context the event is dropped, not queued.
        if (context == null) return
        val appContext = context.applicationContext ?: context
        // The event is built on the caller's thread. Only storing and sending run on the worker.
        val item = EventLog()
        item.logEvent(eventId, params)
        worker.execute {
            try {
                val dao = AppDatabase.getDatabase(appContext).trackDbItemDao()
                // The event is stored before the send, so it stays queued if the send fails.
                dao.insert(item)
                sendQueue(appContext)
            } catch (e: Exception) {
                Log.e(TAG, "Cannot track $eventId", e)
            }
        }
    }

    // Runs on the worker: sends every queued event and empties the queue once the backend took them.
    private fun sendQueue(context: Context) {
        val dao = AppDatabase.getDatabase(context).trackDbItemDao()
        // With an empty queue, no request is sent.
        if (dao.count() == 0) return
        val items = dao.getAll()
        // This is set in the callback and read after the latch, which makes the write visible
        // here.
        var sent = false
        val done = CountDownLatch(1)
        SetTrackingValuesRequest(context, items).execute(object : Callback<Boolean> {
            override fun onSuccess(data: Boolean) {
                sent = data
                done.countDown()
            }

            override fun onFailure(exception: Exception?) {
                done.countDown()
            }

            override fun onError(errorCodes: List<Int>) {
                done.countDown()
            }
        })
        done.await(ANSWER_WAIT_MINUTES, TimeUnit.MINUTES)
        // Only a true answer empties the queue. Since every insert runs on this thread, clear()
        // removes just the items sent. A failure, an error code, false or a timeout keep them all.
        if (sent) {
            dao.clear()
        }
    }
}
