/*
 * Holds the server-driven layout and feature switches, which Gson fills from JSON while keys
 * absent from the JSON keep the initial values shown here. Most settings are integer codes that
 * the methods turn into booleans, counts, resource ids or a profile Activity class. A block of
 * read-only properties returns the same answers under further names. Only the ticker code changes
 * after loading: isTickerTop with swapView true, reached through setBottomMenuShown, rewrites
 * ticker from 1 to 2, and that changes every later ticker query.
 */
package com.alvira.datingapp.storage.model

import android.content.Context
import android.text.TextUtils

import com.alvira.datingapp.views.ProfileActivity
import com.alvira.datingapp.views.ProfileActivity2
import com.alvira.datingapp.views.ProfileActivity3
import com.alvira.datingapp.views.ProfileActivity4
import com.google.android.gms.common.api.Scope

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight

import app.navigation.CardStyle
import app.navigation.GameType
import app.navigation.GoogleScope
import app.navigation.Screen

import com.google.gson.annotations.SerializedName

import com.hitperformance.whatsflirt.R

class ViewSettings {
    @SerializedName("style")
    private var style: Int = 2
    @SerializedName("round")
    var round: Int = 2
        private set
    @SerializedName("elevation")
    private var elevation: Boolean = true
    @SerializedName("theme")
    private var theme: Int = 0
    @SerializedName("titleStyle")
    private var titleStyle: Int = 0
    @SerializedName("splashTitleStyle")
    private var splashTitleStyle: Int = 0
    @SerializedName("splash")
    private var splash: Int = 2
    @SerializedName("topUser")
    private var topUser: Boolean = true
    @SerializedName("register")
    private var register: Int = 1
    @SerializedName("menu")
    var menu: Int = 1
        private set
    @SerializedName("tabs")
    var viewTabs: ArrayList<Screen> = ArrayList("stream,chatList,discovery,matchMe,visitor".split(",").map { Screen.fromName(it) })
        private set
    @SerializedName("googleScopes")
    private var scopeItems: ArrayList<GoogleScope> = GoogleScope.parseList("birthdays,genders")
    @SerializedName("ticker")
    private var ticker: Int = 1
    @SerializedName("tickerHistory")
    private var tickerHistory: Boolean = true
    @SerializedName("streamStyle")
    private var streamStyle: Int = 2
    @SerializedName("cardStyle")
    var cardStyle: CardStyle = CardStyle.parse("inlay")
        private set
    @SerializedName("gamePos")
    private var gamePos: Int = 0
    @SerializedName("filter")
    private var filter: Int = 1
    @SerializedName("profile")
    private var profile: Int = 1
    @SerializedName("purchaseItem")
    private var purchaseItem: Int = 1
    @SerializedName("coinsIcon")
    private var coinsIcon: Int = 1
    @SerializedName("chatButton")
    private var chatButton: Int = 1
    @SerializedName("facebook")
    private var facebook: Boolean = true
    @SerializedName("google")
    private var google: Boolean = true
    @SerializedName("paypal")
    private var paypal: Boolean = false
    @SerializedName("favorites")
    private var favorites: Boolean = true
    @SerializedName("activeChats")
    private var activeChats: Boolean = true
    @SerializedName("gift")
    private var gift: Boolean = true
    @SerializedName("giphy")
    private var giphy: Boolean = true
    @SerializedName("city")
    private var city: Boolean = true
    @SerializedName("distance")
    private var distance: Boolean = true
    @SerializedName("randomChat")
    private var randomChat: Boolean = false
    @SerializedName("inAppNotification")
    private var inAppNotification: Boolean = false
    @SerializedName("game")
    var game: GameType = GameType.parse("")
        private set
    @SerializedName("chatImage")
    private var chatImage: Int = 0
    @SerializedName("icebreaker")
    private var icebreaker: Boolean = false
    @SerializedName("ghost")
    private var ghost: Boolean = false
    @SerializedName("booster")
    private var booster: Boolean = false

    fun boosterActive(): Boolean {
        return booster
    }

    fun chatButtonIncluded(): Boolean {
        return chatButton == 1
    }

    fun chatListWithActiveChats(): Boolean {
        // True only when active chats are on and ACTIVE_CHAT_CHATLIST is not already one of the
        // tabs.
        return activeChats && viewTabs.indexOf(Screen.ACTIVE_CHAT_CHATLIST) < 0
    }

    fun chatShowProfileImage(): Boolean {
        return chatImage != 0
    }

    fun coloredSplashTitle(): Boolean {
        return splashTitleStyle == 1
    }

    fun filterAsDialog(): Boolean {
        return filter == 1
    }

    /**
     * gamePos 3 makes both this and gameAsMenu true.
     */
    fun gameAsActionButton(): Boolean {
        return gamePos == 1 || gamePos == 3
    }

    fun gameAsMenu(): Boolean {
        return gamePos >= 2
    }

    fun getCoinIcon(): Int {
        return if (coinsIcon == 0) R.drawable.coin_icon_first else R.drawable.coin_icon_second
    }

    fun getGoogleScopes(): ArrayList<Scope> {
        val res = ArrayList<Scope>()
        // A new list is built on every call, one Scope per entry in the order of scopeItems.
        scopeItems.forEach { item -> res.add(Scope(item.googleUrl)) }

        return res
    }

    fun getProfileActivity(): Class<*> {
        // Codes 0 to 3 pick the four profile screens; any other value falls back to
        // ProfileActivity3, the same as code 2.
        return when (profile) {
            0 -> ProfileActivity::class.java
            1 -> ProfileActivity2::class.java
            2 -> ProfileActivity3::class.java
            3 -> ProfileActivity4::class.java
            else -> ProfileActivity3::class.java
        }
    }

    fun getSlotsCount(): Int {
        // Only the two slot game types give a count: SLOT3 gives 3, SLOT5 gives 5, and every other
        // type 0.
        return when (game) {
            GameType.SLOT3 -> 3
            GameType.SLOT5 -> 5
            else -> 0
        }
    }

    /**
     * streamStyle fixes span count and tiled mode together: 1 gives span 2 and mode 0, 2 gives 4
     * and 1, 3 gives 3 and 2, 4 gives 3 and 0, and any other value 1 and 0.
     */
    fun getStreamSpanCount(): Int {
        return when (streamStyle) {
            1 -> 2
            2 -> 4
            3 -> 3
            4 -> 3
            else -> 1
        }
    }

    fun getTiledStreamMode(): Int {
        return when (streamStyle) {
            2 -> {
                1
            }
            3 -> {
                2
            }
            else -> {
                0
            }
        }
    }

    fun ghostActive(): Boolean {
        return ghost
    }

    fun gifActive(): Boolean {
        return giphy
    }

    fun giftActive(): Boolean {
        return gift
    }

    fun hasGame(): Boolean {
        return game != GameType.NONE
    }

    fun iceBreakerActive(): Boolean {
        return icebreaker
    }

    fun iconTitle(): Boolean {
        return titleStyle > 0
    }

    fun isDarkStyle(): Boolean {
        return theme > 0
    }

    fun isFavoriteActive(): Boolean {
        // Either the flag or a FAVORITES tab turns favorites on, so the tab keeps them on even
        // with the flag false.
        return favorites || viewTabs.indexOf(Screen.FAVORITES) >= 0
    }

    fun isImageSplash(): Boolean {
        return splash == 1
    }

    fun isOldSplash(): Boolean {
        // Splash codes: 0 or below is the old splash, 1 the image splash, and the default 2
        // neither.
        return splash <= 0
    }

    fun isRegisterDialog(): Boolean {
        // Register code 2 means a dialog and 1 a fragment; other values match neither.
        return register == 2
    }

    fun isRegisterFragment(): Boolean {
        return register == 1
    }

    fun isStyleClear(): Boolean {
        // Style 0 or below is clear, 1 colored and 2 gradient; values above 2 match none of the
        // three.
        return style <= 0
    }

    fun isStyleColored(): Boolean {
        return style == 1
    }

    fun isStyleGradient(): Boolean {
        return style == 2
    }

    fun isTickerBottom(): Boolean {
        return ticker == 3
    }

    fun isTickerEnabled(): Boolean {
        // Ticker codes are 1 top, 2 middle and 3 bottom; any positive value enables it, so 4 is
        // enabled with no position.
        return ticker > 0
    }

    fun isTickerMiddle(): Boolean {
        return ticker == 2
    }

    // With swapView set, a top ticker is moved to the middle position
    fun isTickerTop(swapView: Boolean = false): Boolean {
        var res = false
        // The write persists: once ticker is 2, later isTickerTop calls return false and
        // isTickerMiddle returns true, and no call sets it back to 1.
        if (swapView && ticker == 1) {
            ticker = 2
        }
        res = ticker == 1

        return res
    }

    fun purchaseIsGrid(): Boolean {
        return purchaseItem != 0
    }

    fun randomChat(): Boolean {
        return randomChat
    }

    fun showCity(): Boolean {
        return city
    }

    fun showDistance(): Boolean {
        return distance
    }

    fun showFacebook(context: Context): Boolean {
        // Needs both the flag and a non-empty facebook_app_id string resource.
        return facebook && !TextUtils.isEmpty(context.getString(R.string.facebook_app_id))
    }

    fun showGoogleLogin(context: Context): Boolean {
        // Also requires Google Play services to report SUCCESS for this context.
        return google && !TextUtils.isEmpty("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com") && GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    fun showInAppNotification(): Boolean {
        return inAppNotification
    }

    fun showPayPalSignIn(): Boolean {
        return paypal && !TextUtils.isEmpty("")
    }

    fun showTopUser(): Boolean {
        return topUser
    }

    fun tickerHistory(): Boolean {
        // History is shown only while the ticker is enabled, whatever tickerHistory holds.
        return isTickerEnabled() && tickerHistory
    }

    fun useElevation(): Boolean {
        return elevation
    }

    // The names the app's screens read these settings by
    val activityClass: Class<*> get() = getProfileActivity()
    val isDarkTheme: Boolean get() = isDarkStyle()
    val isClearTheme: Boolean get() = isStyleClear()
    val isColoredTheme: Boolean get() = isStyleColored()
    val isGradientTheme: Boolean get() = isStyleGradient()
    val cornerStyle: Int get() = round
    val hasShadow: Boolean get() = useElevation()
    val isStatusBarTransparent: Boolean get() = coloredSplashTitle()
    /**
     * True for any purchaseItem other than 0, the same test as purchaseIsGrid.
     */
    val isWide: Boolean get() = purchaseIsGrid()
    val headerIconRes: Int get() = getCoinIcon()
    val showCity: Boolean get() = city
    // The server has no setting for the name on cards: it is always shown
    val showName: Boolean get() = true

    fun getTabs() = viewTabs

    fun getNavigationType() = menu

    fun getGameConfig() = game

    fun cardStyle() = cardStyle

    /**
     * Requires a game type other than NONE together with gamePos 2 or 3.
     */
    fun isGameMenuEnabled() = hasGame() && gameAsMenu()

    /**
     * Calls isTickerTop without swapping, so this query never moves the ticker.
     */
    fun isTopHistoryShown() = tickerHistory() && isTickerTop()

    fun isHeaderHistoryShown() = tickerHistory() && isTickerMiddle()

    fun isInlineHistoryShown() = tickerHistory() && isTickerBottom()

    // With the bottom menu shown, a top ticker moves to the middle
    fun setBottomMenuShown(shown: Boolean) {
        // Passing false changes nothing, and passing true matters only while ticker is 1.
        isTickerTop(shown)
    }

    /**
     * Needs titleStyle 2 or more, while iconTitle already holds from 1, so 1 gives an icon title
     * without a header image.
     */
    fun hasHeaderImage() = titleStyle > 1

    // Where the server turns Facebook off, the region limits social sign-in
    fun isLimitedRegion() = !facebook

    fun useDefaultIcon() = !isDarkStyle()

    /**
     * The light icon is chosen exactly when theme is above 0.
     */
    fun getIconRes() = if (useDefaultIcon()) R.mipmap.icon else R.mipmap.icon_light

    /**
     * A dark theme gets a plain dark color, any other the colored background drawable.
     */
    fun getBackgroundResId() = if (isDarkStyle()) R.color.background_dark else R.drawable.background_colored

    fun menuItemColor() = if (isDarkStyle()) R.color.text_light else R.color.text_dark

    fun menuHighlightColor() = R.color.primary

    fun menuHeaderImage() = R.drawable.background_colored

    /**
     * coinsIcon 0 means the first coin drawable and false here; any other value selects the second
     * drawable and true.
     */
    fun hasCustomCoinIcon() = coinsIcon != 0
}
