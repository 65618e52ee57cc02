package app.events

import android.os.Bundle
import app.navigation.Screen
import org.greenrobot.eventbus.EventBus

/** Asks the main screen to open [target]; [params] carry the "userId" it names. */
class NavigationEvent(val target: Screen, val params: Bundle) {

    companion object {
        /**
         * Posts on the default EventBus; the bundle carries only the "userId" key.
         */
        fun navigate(target: Screen, userId: String) {
            val params = Bundle()
            params.putString("userId", userId)
            EventBus.getDefault().post(NavigationEvent(target, params))
        }
    }
}
