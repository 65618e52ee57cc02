package app.badges

import android.content.Context
import app.events.RefreshCountEvent
import app.state.AppContainer
import org.greenrobot.eventbus.EventBus

/** The badge counters the backend piggybacks on its answers; kept by AppContainer. */
class BadgeCounts {
    private var profileVisitors = 0
    private var matchMeCount = 0
    private var newMessageCount = 0

    fun setProfileVisitors(count: Int) {
        profileVisitors = count
    }

    fun setMatchMeCount(count: Int) {
        matchMeCount = count
    }

    fun setNewMessageCount(count: Int) {
        newMessageCount = count
    }

    fun getChatCount() = newMessageCount

    fun getVisitorCount() = profileVisitors

    fun getLikeCount() = matchMeCount

    /**
     * Chats are not counted here, e.g. 3 visitors and 2 likes give 5.
     */
    fun getNotificationCount() = profileVisitors + matchMeCount

    /**
     * The counts are stored through AppContainer first, then the screens are told if they changed.
     */
    fun save(context: Context) {
        AppContainer.get(context).save()
        refresh(context)
    }

    // the counts the screens were last told of: only a change is posted, so a screen that refreshes on the event ends there
    @Transient
    private var shownCounts: List<Int>? = null

    /**
     * Synchronized, so two callers cannot both see the same change and post it twice.
     */
    @Synchronized
    fun refresh(context: Context) {
        val counts = listOf(profileVisitors, matchMeCount, newMessageCount)
        if (counts != shownCounts) {
            shownCounts = counts
            EventBus.getDefault().post(RefreshCountEvent())
        }
    }
}
