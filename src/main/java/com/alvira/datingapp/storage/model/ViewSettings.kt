package com.alvira.datingapp.storage.model

import android.content.Context
import android.text.TextUtils

import com.alvira.datingapp.views.ProfileActivity
import com.alvira.datingapp.views.ProfileActivity2
import com.alvira.datingapp.views.ProfileActivity3
import com.alvira.datingapp.views.ProfileActivity4
import com.google.android.gms.common.api.Scope

import com.google.android.gms.common.GoogleApiAvailabilityLight as GooglePlayServices

import app.navigation.CardStyle
import app.navigation.GameType
import app.navigation.GoogleScope
import app.navigation.Screen

import com.google.gson.annotations.SerializedName as JsonKey

import com.hitperformance.whatsflirt.R

class ViewSettings {
    @JsonKey("style")
    private var style: Int = 2
    @JsonKey("round")
    var round: Int = 2
        private set
    @JsonKey("elevation")
    private var elevation: Boolean = true
    @JsonKey("theme")
    private var theme: Int = 0
    @JsonKey("titleStyle")
    private var titleStyle: Int = 0
    @JsonKey("splashTitleStyle")
    private var splashTitleStyle: Int = 0
    @JsonKey("splash")
    private var splash: Int = 2
    @JsonKey("topUser")
    private var topUser: Boolean = true
    @JsonKey("register")
    private var register: Int = 1
    @JsonKey("menu")
    var menu: Int = 1
        private set
    @JsonKey("tabs")
    var viewTabs: ArrayList<Screen> = ArrayList("stream,chatList,discovery,matchMe,visitor".split(",").map { Screen.fromName(it) })
        private set
    @JsonKey("googleScopes")
    private var scopeItems: ArrayList<GoogleScope> = GoogleScope.parseList("birthdays,genders")
    @JsonKey("ticker")
    private var ticker: Int = 1
    @JsonKey("tickerHistory")
    private var tickerHistory: Boolean = true
    @JsonKey("streamStyle")
    private var streamStyle: Int = 2
    @JsonKey("cardStyle")
    var cardStyle: CardStyle = CardStyle.parse("inlay")
        private set
    @JsonKey("gamePos")
    private var gamePos: Int = 0
    @JsonKey("filter")
    private var filter: Int = 1
    @JsonKey("profile")
    private var profile: Int = 1
    @JsonKey("purchaseItem")
    private var purchaseItem: Int = 1
    @JsonKey("coinsIcon")
    private var coinsIcon: Int = 1
    @JsonKey("chatButton")
    private var chatButton: Int = 1
    @JsonKey("facebook")
    private var facebook: Boolean = true
    @JsonKey("google")
    private var google: Boolean = true
    @JsonKey("paypal")
    private var paypal: Boolean = false
    @JsonKey("favorites")
    private var favorites: Boolean = true
    @JsonKey("activeChats")
    private var activeChats: Boolean = true
    @JsonKey("gift")
    private var gift: Boolean = true
    @JsonKey("giphy")
    private var giphy: Boolean = true
    @JsonKey("city")
    private var city: Boolean = true
    @JsonKey("distance")
    private var distance: Boolean = true
    @JsonKey("randomChat")
    private var randomChat: Boolean = false
    @JsonKey("inAppNotification")
    private var inAppNotification: Boolean = false
    @JsonKey("game")
    var game: GameType = GameType.parse("")
        private set
    @JsonKey("chatImage")
    private var chatImage: Int = 0
    @JsonKey("icebreaker")
    private var icebreaker: Boolean = false
    @JsonKey("ghost")
    private var ghost: Boolean = false
    @JsonKey("booster")
    private var booster: Boolean = false

    fun boosterActive(): Boolean {
        return booster
    }

    fun chatButtonIncluded(): Boolean {
        return chatButton == 1
    }

    fun chatListWithActiveChats(): Boolean {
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
        scopeItems.forEach { item -> res.add(Scope(item.googleUrl)) }

        return res
    }

    fun getProfileActivity(): Class<*> {
        return when (profile) {
            0 -> ProfileActivity::class.java
            1 -> ProfileActivity2::class.java
            2 -> ProfileActivity3::class.java
            3 -> ProfileActivity4::class.java
            else -> ProfileActivity3::class.java
        }
    }

    fun getSlotsCount(): Int {
        return when (game) {
            GameType.SLOT3 -> 3
            GameType.SLOT5 -> 5
            else -> 0
        }
    }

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
        return favorites || viewTabs.indexOf(Screen.FAVORITES) >= 0
    }

    fun isImageSplash(): Boolean {
        return splash == 1
    }

    fun isOldSplash(): Boolean {
        return splash <= 0
    }

    fun isRegisterDialog(): Boolean {
        return register == 2
    }

    fun isRegisterFragment(): Boolean {
        return register == 1
    }

    fun isStyleClear(): Boolean {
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
        return ticker > 0
    }

    fun isTickerMiddle(): Boolean {
        return ticker == 2
    }

    // With swapView set, a top ticker is moved to the middle position
    fun isTickerTop(swapView: Boolean = false): Boolean {
        var res = false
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
        return facebook && !TextUtils.isEmpty(context.getString(R.string.facebook_app_id))
    }

    fun showGoogleLogin(context: Context): Boolean {
        return google && !TextUtils.isEmpty("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com") && GooglePlayServices.getInstance().isGooglePlayServicesAvailable(context) == 0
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
    val isWide: Boolean get() = purchaseIsGrid()
    val headerIconRes: Int get() = getCoinIcon()
    val showCity: Boolean get() = city
    // The server has no setting for the name on cards: it is always shown
    val showName: Boolean get() = true

    fun getTabs() = viewTabs

    fun getNavigationType() = menu

    fun getGameConfig() = game

    fun cardStyle() = cardStyle

    fun googleSignInScopes() = getGoogleScopes()

    fun isFavoritesEnabled() = isFavoriteActive()

    fun isFavoriteEnabled() = isFavoriteActive()

    fun isGhostEnabled() = ghostActive()

    fun isIcebreakerEnabled() = iceBreakerActive()

    fun isBoosterEnabled() = boosterActive()

    fun showBoosterFrame() = boosterActive()

    fun isGameEnabled() = hasGame()

    fun isGameMenuEnabled() = hasGame() && gameAsMenu()

    fun isTopHistoryShown() = tickerHistory() && isTickerTop()

    fun isHeaderHistoryShown() = tickerHistory() && isTickerMiddle()

    fun isInlineHistoryShown() = tickerHistory() && isTickerBottom()

    // With the bottom menu shown, a top ticker moves to the middle
    fun setBottomMenuShown(shown: Boolean) {
        isTickerTop(shown)
    }

    fun isMenuIconShown() = iconTitle()

    fun hasHeaderImage() = titleStyle > 1

    fun defaultLayout() = isOldSplash()

    fun imagesLayout() = isImageSplash()

    fun animationsEnabled() = showTopUser()

    fun fragmentLoginEnabled() = isRegisterFragment()

    fun dialogLoginEnabled() = isRegisterDialog()

    fun facebookAvailable(context: Context) = showFacebook(context)

    fun googleAvailable(context: Context) = showGoogleLogin(context)

    fun paypalAvailable() = showPayPalSignIn()

    fun isFacebookLoginEnabled(context: Context) = showFacebook(context)

    fun isGoogleLoginEnabled(context: Context) = showGoogleLogin(context)

    fun isPaypalLoginEnabled() = showPayPalSignIn()

    // Where the server turns Facebook off, the region limits social sign-in
    fun isLimitedRegion() = !facebook

    fun useDefaultIcon() = !isDarkStyle()

    fun getIconRes() = if (useDefaultIcon()) R.mipmap.icon else R.mipmap.icon_light

    fun coloredTheme() = coloredSplashTitle()

    fun isDarkMode() = isDarkStyle()

    fun getBackgroundResId() = if (isDarkStyle()) R.color.background_dark else R.drawable.background_colored

    fun hasTransparentHeader() = isStyleClear()

    fun isReportButtonEnabled() = gifActive()

    fun isSettingsButtonEnabled() = giftActive()

    fun menuItemColor() = if (isDarkStyle()) R.color.text_light else R.color.text_dark

    fun menuHighlightColor() = R.color.primary

    fun menuHeaderImage() = R.drawable.background_colored

    fun hasCustomCoinIcon() = coinsIcon != 0
}
