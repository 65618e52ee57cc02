package com.alvira.datingapp.views

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.dialogs.ThemeHelper
import app.events.NotificationEvent
import app.events.UserSavedEvent
import app.model.PushNotification
import app.model.ShopItem
import app.model.User
import app.push.NotificationData
import app.push.NotificationType
import app.relations.ResultCallback
import app.relations.UserRepository
import app.state.AppContainer
import com.alvira.datingapp.storage.model.ViewSettings
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Base of every screen: applies the theme chosen by the view settings, loads the current user once the
 * screen is built ([loadData] → [onUserLoaded]), and while the screen is shown forwards the app's events:
 * a saved user → [onUserUpdated], a match push → [onUserMatched], a push → [showInAppNotification]
 * (when the settings show in-app notifications).
 */
open class BasicActivity : AppCompatActivity() {

    fun getSettings(): ViewSettings = AppContainer.get(this).settings()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so every view of the screen is inflated with it.
        ThemeHelper.applyTheme(this)
        super.onCreate(savedInstanceState)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after the subclass onCreate set its content view, so loadData overrides can use the
        // views.
        loadData()
        // the layout depends on measured views: refresh it once the screen is laid out
        window.decorView.post {
            // The post runs later; by then the screen may already be closing.
            if (!isFinishing) {
                refreshLayout()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering twice throws in EventBus, so a screen started again is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        // While stopped the screen gets no events; updates in that time are not replayed.
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /** Loads what the screen shows; here the stored current user, handed to [onUserLoaded]. */
    open fun loadData() {
        UserRepository(this).loadUser(object : ResultCallback<User?>() {
            override fun onAnyResult(result: User?) {
                // No stored user, or a closing screen: onUserLoaded is not called.
                if (result != null && !isFinishing) {
                    onUserLoaded(result)
                }
            }
        })
    }

    /** Arranges the parts of the layout that depend on the view settings. */
    open fun refreshLayout() {
    }

    open fun onUserLoaded(user: User) {
    }

    open fun onUserUpdated(user: User) {
    }

    open fun onUserMatched(user: User) {
    }

    open fun showInAppNotification(pushNotification: PushNotification, data: NotificationData) {
    }

    open fun sendMessage(item: ShopItem) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserSaved(event: UserSavedEvent) {
        onUserUpdated(event.user)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotification(event: NotificationEvent) {
        // Only the user id is known from the push; the User passed on carries nothing else.
        if (event.data.getType() == NotificationType.MATCH && event.data.getUserId().isNotEmpty()) {
            onUserMatched(User().apply { userId = event.data.getUserId() })
        }
        // Checked apart from the match branch: a match push is also shown when the settings allow.
        if (getSettings().showInAppNotification()) {
            showInAppNotification(event.notification, event.data)
        }
    }
}
