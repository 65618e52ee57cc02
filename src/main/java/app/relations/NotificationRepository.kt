/*
 * Turns relation data and push payloads into stored, displayed notification entries, and serves
 * the stored list. getNotifications reads the notification table first; only when it is empty does
 * it fall back to loadVisitsAndLikes. That method fetches visits and then likes, stores each one
 * through buildRelationNotification, and re-reads the table with fetching turned off.
 * showNotification looks up the sender's profile when the payload names a user, then
 * buildNotification merges the two into one entry, stores and shows it, and can post it on the
 * event bus.
 */
package app.relations

import android.content.Context
import android.text.TextUtils
import org.greenrobot.eventbus.EventBus
import app.state.AppContainer
import app.social.RelationType
import app.events.NotificationEvent
import app.model.PushNotification
import app.model.User
import app.model.UserState
import app.navigation.Screen
import com.alvira.datingapp.network.response.model.PagedResult
import app.push.NotificationData
import app.push.NotificationType
import com.alvira.datingapp.storage.db.AppDatabase
import com.hitperformance.whatsflirt.R

class NotificationRepository(context: Context) : BaseRepository(context) {

    /**
     * Stores one entry for each visit or like. Any relation state other than GET_VISIT gets the
     * likes text, a user without images gets an empty image URL, and tapping the entry opens the
     * other user's profile by id.
     */
    private fun buildRelationNotification(relation: UserState) {
        val notification = PushNotification()
        notification.timestamp = relation.timestamp
        notification.imageUrl = if (relation.user.images.isNotEmpty()) relation.user.images[0] else ""
        notification.title = relation.user.name
        notification.text = appContext.getString(if (relation.state == RelationType.GET_VISIT) R.string.visited_you else R.string.likes_you)
        notification.type = Screen.FOREIGN_PROFILE
        notification.params = relation.user.userId
        AppDatabase.getDatabase(appContext).notificationDao().insert(notification)
    }

    /**
     * fetchIfEmpty allows only one round of fetching. loadVisitsAndLikes calls back here with
     * false, so a second empty read answers with an empty list instead of fetching again.
     */
    fun getNotifications(callback: ResultCallback<List<PushNotification>>, fetchIfEmpty: Boolean = true) {
        runInBackground {
            val notifications = AppDatabase.getDatabase(appContext).notificationDao().get()
            if (notifications.isNotEmpty()) {
                callback.dispatchResult(notifications)
            } else if (fetchIfEmpty) {
                loadVisitsAndLikes(callback)
            } else {
                callback.dispatchResult(emptyList())
            }
        }
    }

    /**
     * Payload fields are applied first and user fields then override them. params always changes,
     * the image changes only when the user has one, and title and text change only for non-TICKER
     * types, so a ticker keeps its own title and text.
     */
    private fun buildNotification(data: NotificationData, postEvent: Boolean, user: User? = null) {
        val notification = PushNotification()
        notification.applyData(data)
        user?.also { userNotNull ->
            notification.params = userNotNull.userId
            if (userNotNull.images.isNotEmpty()) {
                notification.imageUrl = userNotNull.images[0]
            }
            if (data.getType() != NotificationType.TICKER) {
                notification.title = userNotNull.name
                // Any type other than these three keeps the text and screen set by applyData,
                // while still taking the user's name as its title.
                when (data.getType()) {
                    NotificationType.MATCH -> {
                        notification.text = appContext.getString(R.string.match_text)
                        notification.type = Screen.CHAT
                    }
                    NotificationType.GET_VISIT -> {
                        notification.text = appContext.getString(R.string.visited_you)
                        notification.type = Screen.FOREIGN_PROFILE
                    }
                    NotificationType.GET_LIKE -> {
                        notification.text = appContext.getString(R.string.likes_you)
                        notification.type = Screen.FOREIGN_PROFILE
                    }
                    else -> {
                    }
                }
            }
        }
        // MESSAGE entries are neither stored nor shown here, but they still reach the event bus
        // when postEvent is set.
        if (data.getType() != NotificationType.MESSAGE) {
            runInBackground {
                AppDatabase.getDatabase(appContext).notificationDao().insert(notification)
                AppContainer.get(appContext).notifier.show(appContext, notification)
            }
        }
        if (postEvent) {
            EventBus.getDefault().post(NotificationEvent(notification, data))
        }
    }

    fun showNotification(data: NotificationData, postEvent: Boolean) {
        runInBackground {
            // TextUtils.isEmpty treats null and empty ids the same way. Only onFirstResult is
            // overridden, so if the profile fetch fails, no notification is built.
            if (!TextUtils.isEmpty(data.getUserId())) {
                RelationRepository(appContext).fetchUser(data.getUserId(), object : ResultCallback<User>() {
                    override fun onFirstResult(user: User) {
                        buildNotification(data, postEvent, user)
                    }
                })
            } else {
                buildNotification(data, postEvent)
            }
        }
    }

    // Loads recent visits and likes from the server, stores them as notifications and reads them back.
    private fun loadVisitsAndLikes(callback: ResultCallback<List<PushNotification>>) {
        runInBackground {
            val repository = ProfileListRepository(appContext)
            // The immediate callback runs its handlers where the result arrives, without posting
            // to the main thread, so the database inserts below run there too. Errors go straight
            // to the caller's callback, and likes are requested only after the visits request
            // succeeds.
            repository.loadByState(RelationType.GET_VISIT, 0, 10, object : ResultCallback<PagedResult<UserState>>(true) {
                override fun onErrorCodes(codes: List<Int>) {
                    callback.dispatchErrorCodes(codes)
                }

                override fun onException(e: Exception?) {
                    callback.dispatchException(e)
                }

                override fun onFirstResult(visits: PagedResult<UserState>) {
                    visits.items.forEach {
                        buildRelationNotification(it)
                    }
                    repository.loadByState(RelationType.GET_LIKE, 0, 10, object : ResultCallback<PagedResult<UserState>>(true) {
                        override fun onErrorCodes(codes: List<Int>) {
                            callback.dispatchErrorCodes(codes)
                        }

                        override fun onException(e: Exception?) {
                            callback.dispatchException(e)
                        }

                        override fun onFirstResult(likes: PagedResult<UserState>) {
                            likes.items.forEach {
                                buildRelationNotification(it)
                            }
                            // Re-reads the table so the caller receives the stored entries, with
                            // fetching off so that an empty table ends the chain here.
                            getNotifications(callback, false)
                        }
                    })
                }
            })
        }
    }
}
