/*
 * Turns an incoming push message into analytics, data refreshes and system notifications.
 * onMessageReceived tracks receipt for known types. It then refetches the user for USER_UPDATE,
 * routes TICKER at once, and routes other types only after a sync, and only when a user is logged
 * in. routePush drops MESSAGE pushes not from another user. It hands the rest to
 * NotificationRepository, and while the app is not resumed it also posts a system notification via
 * showWithImage.
 */
package app.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.analytics.Analytics
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsParam
import com.bumptech.glide.Glide
import app.model.User
import app.profile.DeepLinks
import app.relations.NotificationRepository
import app.relations.ResultCallback
import app.relations.SyncRepository
import app.relations.UserRepository
import com.alvira.datingapp.DatingApplication
import com.hitperformance.whatsflirt.R

class PushNotifier(private val context: Context) {
    fun onMessageReceived(paramsInp: Map<String, String>) {
        val notification = NotificationData(paramsInp)
        val notificationType = notification.getType()
        // A missing or unknown type key gives null, and such messages are neither tracked nor
        // shown.
        if (notificationType != null) {
            Analytics.track(
                context, AnalyticsEvent.RECEIVE_PUSH, AnalyticsParam("type", notificationType.backendKey),
                AnalyticsParam("pushTrackingId", notification.getTrackingId()),
                AnalyticsParam("pushGroupTrackingId", notification.getGroupTrackingId())
            )
            when (notificationType) {
                NotificationType.USER_UPDATE -> {
                    UserRepository(context).fetchCurrentUser(UserUpdateCallback())
                }
                NotificationType.TICKER -> routePush(notification)
                else -> {
                    if (UserRepository(context).currentUser != null) {
                        // Routing runs inside onFirstResult, so nothing is shown until the sync
                        // reports back.
                        SyncRepository(context).sync(object: ResultCallback<Boolean>(true) {
                            override fun onFirstResult(value: Boolean) {
                                routePush(notification)
                            }
                        })
                    }
                }
            }
        }
    }

    private fun showWithImage(notification: NotificationData) {
        var bitmap: Bitmap? = null
        if (!TextUtils.isEmpty(notification.getImage())) {
            try {
                // get() blocks the calling thread until a 100 by 100 bitmap is loaded; on failure
                // the error is logged and the notification has no large icon.
                bitmap = Glide.with(context).asBitmap().load(notification.getImage()).submit(100, 100).get()
            } catch (e: Exception) {
                Log.e("FirebaseMessage", "Glide error: $e")
            }
        }
        val pendingIntent = DeepLinks.createPendingIntent(context, notification)
        showNotification(
            notification.getBackendKeyOrDefault(),
            notification.getTitle(),
            notification.getText(), bitmap, pendingIntent,
            notification.displayType
        )
    }

    private fun routePush(notification: NotificationData) {
        // Skipped when userId is empty, when no user is logged in, or when it equals the current
        // user's id.
        if (notification.getType() == NotificationType.MESSAGE
            && !isOtherUserMessage(notification.getUserId())) {
            // skip push
        } else {
            NotificationRepository(context).showNotification(
                notification, DatingApplication.isResumed
            )
            // In the foreground only the repository is told; the system notification is added only
            // in the background.
            if (!DatingApplication.isResumed) {
                showWithImage(notification)
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private fun createChannel(notificationManager: NotificationManager, channelId: String, channelName: String) {
        // An existing channel is kept as is, so a later title does not rename it.
        if (notificationManager.getNotificationChannel(channelId) == null) {
            val channel = NotificationChannel(
                channelId,
                channelName, NotificationManager.IMPORTANCE_HIGH
            )
            channel.enableVibration(true)
            channel.vibrationPattern = longArrayOf(400, 400)
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Its onFirstResult does nothing, so the fetch matters only for what the repository itself
     * does.
     */
    private class UserUpdateCallback: ResultCallback<User>() {
        override fun onFirstResult(data: User) {
        }
    }

    private fun isOtherUserMessage(userId: String?): Boolean {
        return if (TextUtils.isEmpty(userId)) {
            false
        } else {
            val user = UserRepository(context).currentUser
            user != null && (user.userId != userId)
        }
    }

    private fun showNotification(channelId: String, title: String, text: String, icon: Bitmap?,
                                 contentIntent: PendingIntent, notificationId: Int) {

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        var safeTitle = title
        // An empty title falls back to the app name, which also names a new channel, while the
        // ticker still gets the original title.
        if (TextUtils.isEmpty(safeTitle)) {
            safeTitle = context.getString(R.string.app_name)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(notificationManager, channelId, safeTitle)
        }

        val notification = NotificationCompat.Builder(context, channelId)
                .setContentTitle(safeTitle)
                .setSmallIcon(R.mipmap.icon)
                .setLargeIcon(icon)
                .setContentText(text)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(context, R.color.accent))
                .setContentIntent(contentIntent)
                .setTicker(title)
                .setVibrate(longArrayOf(400, 400))
                .build()

        // The id comes from displayType, so a notification with the same id replaces the one
        // shown.
        notificationManager.notify(notificationId, notification)
    }
}
