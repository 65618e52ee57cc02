/*
 * Holds the app's session and UI state in memory and mirrors it to one private preference file.
 * The constructor reads each stored value once and keeps the defaults for missing keys. Most
 * mutators change a field and then call save(), which rewrites every field except the view
 * settings in one edit. View settings are written only through saveViewSettings. The inner helper
 * classes read and change the same shared fields, such as the badge counts and the rating prompt.
 */
package app.state

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import app.api.ClearCounterRequest
import app.badges.BadgeCounts
import app.counter.CounterType
import app.model.AdTracking
import app.model.PushNotification
import com.alvira.datingapp.storage.model.ViewSettings
import app.model.RatingPrompt
import app.model.User
import app.relations.RelationRepository
import app.relations.ResultCallback
import com.google.gson.Gson
import com.google.gson.JsonParser

class AppContainer(context: Context) {
    companion object {
        private var instance: AppContainer? = null
        /**
         * The first caller's context builds the instance and opens the preference file; contexts
         * passed on later calls are not used.
         */
        fun get(context: Context): AppContainer {
            if (instance == null) {
                instance = AppContainer(context)
            }
            return instance!!
        }
    }

    private val prefs: SharedPreferences = context.getSharedPreferences("AppState", Context.MODE_PRIVATE)

    /**
     * Stored as JSON under the key "client" rather than a key matching the field name; init and
     * save() must both use that key.
     */
    var adTracking: AdTracking = AdTracking(); private set
    private var viewSettings: ViewSettings = ViewSettings()
    /**
     * Stored as JSON under "countManager"; logout replaces it with a fresh default object.
     */
    var counters: BadgeCounts = BadgeCounts(); private set
    var ratingPrompt: RatingPrompt = RatingPrompt(); private set
    var doiDialogCount: Int = 0; private set
    var doiBonusCoins: Int = 0; private set
    var firebaseInstallTracked: Boolean = false

    var user: User? = null
    var clientHash: String? = null
    var userHash: String? = null
    var chatListComplete = false
    private var activeChatsComplete = false
    var likesComplete = false
    var visitorsComplete = false
    var favoritesComplete = false
    var lastDataUpdate = 0L
    var lastFootballTeaser = 0L
    var adjustEnabled = true
    var pendingClientHash: String? = null
    var isOffline = false
    var endReached = false
    var accountActive = true
    private var userId: String? = null
    private var doiFlow = 0

    init {
        // A JSON value is parsed only when its key holds a non-empty string. A missing key, or the
        // blank value that save() writes for a null user, keeps the default object. Malformed
        // JSON, or a value that is not an object, makes Gson's parser throw here.
        var json = prefs.getString("client", "")
        if (!TextUtils.isEmpty(json))
            adTracking = Gson().fromJson(JsonParser().parse(json).asJsonObject, AdTracking::class.java)

        json = prefs.getString("viewSettings", "")
        if (!TextUtils.isEmpty(json))
            viewSettings = Gson().fromJson(JsonParser().parse(json).asJsonObject, ViewSettings::class.java)

        json = prefs.getString("user", "")
        if (!TextUtils.isEmpty(json))
            user = Gson().fromJson(JsonParser().parse(json).asJsonObject, User::class.java)

        // A missing key gives null here, which matches save(), where putString with null removes
        // the key.
        clientHash = prefs.getString("clientHash", null)
        userHash = prefs.getString("userHash", null)

        json = prefs.getString("countManager", "")
        if (!TextUtils.isEmpty(json))
            counters = Gson().fromJson(JsonParser().parse(json).asJsonObject, BadgeCounts::class.java)

        chatListComplete = prefs.getBoolean("chatListComplete", false)
        activeChatsComplete = prefs.getBoolean("activeChatsComplete", false)
        likesComplete = prefs.getBoolean("likesComplete", false)
        visitorsComplete = prefs.getBoolean("visitorsComplete", false)
        favoritesComplete = prefs.getBoolean("favoritesComplete", false)
        lastDataUpdate = prefs.getLong("lastDataUpdate", 0L)
        lastFootballTeaser = prefs.getLong("lastFootballTeaser", 0L)
        adjustEnabled = prefs.getBoolean("adjustEnabled", true)
        doiDialogCount = prefs.getInt("doiDialogCount", 0)
        doiBonusCoins = prefs.getInt("doiBonusCoins", 0)

        val ratingJson = prefs.getString("ratingData", "")
        if (!TextUtils.isEmpty(ratingJson))
            ratingPrompt = Gson().fromJson(JsonParser().parse(ratingJson).asJsonObject, RatingPrompt::class.java)

        firebaseInstallTracked = prefs.getBoolean("firebaseInstallTracked", false)
        pendingClientHash = prefs.getString("pendingClientHash", null)
        userId = prefs.getString("userId", null)
        doiFlow = prefs.getInt("doiFlow", 0)
    }

    // The stored state is read when the container is made; the device's user agent is fixed now.
    fun init() {
        adTracking.userAgent
        save()
    }

    fun settings() = viewSettings

    fun setSettings(settings: ViewSettings) {
        viewSettings = settings
        // Needed because save() never writes viewSettings; without this call the new settings
        // would not survive a restart.
        saveViewSettings(settings)
    }

    fun isTrackingEnabled() = adjustEnabled

    fun setTrackingEnabled(enabled: Boolean) {
        adjustEnabled = enabled
        save()
    }

    fun storeUser(user: User?) {
        this.user = user
        save()
    }

    fun loadUserId() = userId

    fun storeUserId(id: String?) {
        userId = id
        save()
    }

    fun storeSession(optimizedDoiFlow: Int) {
        doiFlow = optimizedDoiFlow
        save()
    }

    fun persist() = save()

    // Reads the e-mail confirmation state again from the stored values.
    fun refresh() {
        // Only these two values are read again; every other field keeps its in-memory value even
        // if the stored one differs.
        doiDialogCount = prefs.getInt("doiDialogCount", 0)
        doiBonusCoins = prefs.getInt("doiBonusCoins", 0)
    }

    fun preferences() = Preferences()

    fun appearance() = Appearance()

    val notifier = Notifier()
    val presenceService = PresenceService()
    val dataLoader = DataLoader()

    /**
     * These setters change only the in-memory rating prompt and do not save; the change reaches
     * storage on the next save() or persist().
     */
    inner class Preferences {
        fun setRatePromptEnabled(enabled: Boolean) {
            ratingPrompt.canShowDialog = enabled
        }

        fun setRating(rating: Int) {
            ratingPrompt.ratingCount = rating
        }

        fun getRating() = ratingPrompt.ratingCount
    }

    inner class Appearance {
        fun isDark() = viewSettings.isDarkStyle()
    }

    // A stored notification shows in the badges.
    inner class Notifier {
        fun show(context: Context, notification: PushNotification) {
            counters.refresh(context)
        }
    }

    inner class PresenceService {
        fun refreshPresence(context: Context, userId: String) {
            // PresenceService holds no state of its own; each call builds a new repository and a
            // new callback.
            RelationRepository(context).fetchUser(userId, ResultCallback())
        }
    }

    // Opening a list clears its counter here and on the backend.
    inner class DataLoader {
        fun loadLikes(context: Context) = clearCounter(context, CounterType.LIKES) { counters.setMatchMeCount(0) }

        fun loadVisits(context: Context) = clearCounter(context, CounterType.VISITORS) { counters.setProfileVisitors(0) }

        fun loadNotifications(context: Context) = clearCounter(context, CounterType.NOTIFICATIONS) {
            // Zeroes both the match-me and the profile-visitor counts, the same two counts that
            // the likes and visits loaders each clear alone.
            counters.setMatchMeCount(0)
            counters.setProfileVisitors(0)
        }

        private fun clearCounter(context: Context, type: CounterType, reset: () -> Unit) {
            // The local count is zeroed and stored before the backend request is started. This
            // path does not call the container's save(), so the copy under "countManager" changes
            // only on the next save().
            reset()
            counters.save(context)
            ClearCounterRequest(context, type, null).execute()
        }
    }

    fun save() {
        // All fields except viewSettings go into one editor; apply() updates the in-memory
        // preferences at once and writes to disk in the background.
        prefs.edit().apply {
            putString("client", Gson().toJson(adTracking))
            putString("countManager", Gson().toJson(counters))
            putString("user", user?.let { Gson().toJson(it) } ?: "")
            putBoolean("chatListComplete", chatListComplete)
            putBoolean("activeChatsComplete", activeChatsComplete)
            putBoolean("likesComplete", likesComplete)
            putBoolean("visitorsComplete", visitorsComplete)
            putBoolean("favoritesComplete", favoritesComplete)
            putBoolean("adjustEnabled", adjustEnabled)
            putLong("lastDataUpdate", lastDataUpdate)
            putLong("lastFootballTeaser", lastFootballTeaser)
            putString("ratingData", Gson().toJson(ratingPrompt))
            putString("clientHash", clientHash)
            putString("userHash", userHash)
            putInt("doiDialogCount", doiDialogCount)
            putInt("doiBonusCoins", doiBonusCoins)
            putBoolean("firebaseInstallTracked", firebaseInstallTracked)
            putString("pendingClientHash", pendingClientHash)
            putString("userId", userId)
            putInt("doiFlow", doiFlow)
            apply()
        }
    }

    // Only persists the settings; the in-memory viewSettings stays unchanged.
    fun saveViewSettings(settings: ViewSettings) {
        // Writes only the "viewSettings" key, which save() never touches.
        prefs.edit().putString("viewSettings", Gson().toJson(settings)).apply()
    }

    /**
     * Clears every list-completion flag and the last update time, then persists them at once.
     */
    fun resetSyncFlags() {
        chatListComplete = false
        activeChatsComplete = false
        likesComplete = false
        visitorsComplete = false
        favoritesComplete = false
        lastDataUpdate = 0L
        save()
    }

    /**
     * Clears the user, the user hash, the counts and the sync flags. The client hash, user ID,
     * tracking state, rating prompt and view settings are kept.
     */
    fun logout() {
        user = null
        userHash = null
        counters = BadgeCounts()
        resetSyncFlags()
        save()
    }

    fun incrementRatingCount() {
        // Counts app starts for the rating prompt; for example, 4 becomes 5 and is saved at once,
        // unlike the Preferences setters.
        ratingPrompt.appStartCount += 1
        save()
    }

    /**
     * Returns the count after the increment, already saved; for example, a stored 2 yields 3.
     */
    fun incrementDoiDialogCount(): Int {
        doiDialogCount += 1
        save()
        return doiDialogCount
    }

    /**
     * Zeroes the dialog count and stores the given bonus; refresh() later reads both back from
     * storage.
     */
    fun resetDoiDialog(bonusCoins: Int) {
        doiDialogCount = 0
        doiBonusCoins = bonusCoins
        save()
    }
}
