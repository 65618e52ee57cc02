package app.state

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import app.badges.BadgeCounts
import app.model.AdTracking
import app.model.AppSettings
import app.model.RatingPrompt
import app.model.User
import com.google.gson.Gson
import com.google.gson.JsonParser

class AppContainer(context: Context) {
    companion object {
        private var instance: AppContainer? = null
        fun getInstance(context: Context): AppContainer {
            if (instance == null) {
                instance = AppContainer(context)
            }
            return instance!!
        }
    }

    private val prefs: SharedPreferences = context.getSharedPreferences("AppState", Context.MODE_PRIVATE)

    var client: AdTracking = AdTracking(); private set
    var viewSettings: AppSettings = AppSettings(); private set
    var countManager: BadgeCounts = BadgeCounts(); private set
    var ratingData: RatingPrompt = RatingPrompt(); private set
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

    init {
        var json = prefs.getString("client", "")
        if (!TextUtils.isEmpty(json))
            client = Gson().fromJson(JsonParser().parse(json).asJsonObject, AdTracking::class.java)

        json = prefs.getString("viewSettings", "")
        if (!TextUtils.isEmpty(json))
            viewSettings = Gson().fromJson(JsonParser().parse(json).asJsonObject, AppSettings::class.java)

        json = prefs.getString("user", "")
        if (!TextUtils.isEmpty(json))
            user = Gson().fromJson(JsonParser().parse(json).asJsonObject, User::class.java)

        clientHash = prefs.getString("clientHash", null)
        userHash = prefs.getString("userHash", null)

        json = prefs.getString("countManager", "")
        if (!TextUtils.isEmpty(json))
            countManager = Gson().fromJson(JsonParser().parse(json).asJsonObject, BadgeCounts::class.java)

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
            ratingData = Gson().fromJson(JsonParser().parse(ratingJson).asJsonObject, RatingPrompt::class.java)

        firebaseInstallTracked = prefs.getBoolean("firebaseInstallTracked", false)
    }

    fun save() {
        prefs.edit().apply {
            putString("client", Gson().toJson(client))
            putString("countManager", Gson().toJson(countManager))
            putString("user", user?.let { Gson().toJson(it) } ?: "")
            putBoolean("chatListComplete", chatListComplete)
            putBoolean("activeChatsComplete", activeChatsComplete)
            putBoolean("likesComplete", likesComplete)
            putBoolean("visitorsComplete", visitorsComplete)
            putBoolean("favoritesComplete", favoritesComplete)
            putBoolean("adjustEnabled", adjustEnabled)
            putLong("lastDataUpdate", lastDataUpdate)
            putLong("lastFootballTeaser", lastFootballTeaser)
            putString("ratingData", Gson().toJson(ratingData))
            putString("clientHash", clientHash)
            putString("userHash", userHash)
            putInt("doiDialogCount", doiDialogCount)
            putInt("doiBonusCoins", doiBonusCoins)
            putBoolean("firebaseInstallTracked", firebaseInstallTracked)
            apply()
        }
    }

    // Only persists the settings; the in-memory viewSettings stays unchanged.
    fun saveViewSettings(settings: AppSettings) {
        prefs.edit().putString("viewSettings", Gson().toJson(settings)).apply()
    }

    fun resetSyncFlags() {
        chatListComplete = false
        activeChatsComplete = false
        likesComplete = false
        visitorsComplete = false
        favoritesComplete = false
        lastDataUpdate = 0L
        save()
    }

    fun logout() {
        user = null
        userHash = null
        countManager = BadgeCounts()
        resetSyncFlags()
        save()
    }

    fun incrementRatingCount() {
        ratingData.appStartCount += 1
        save()
    }

    fun incrementDoiDialogCount(): Int {
        doiDialogCount += 1
        save()
        return doiDialogCount
    }

    fun resetDoiDialog(bonusCoins: Int) {
        doiDialogCount = 0
        doiBonusCoins = bonusCoins
        save()
    }
}
