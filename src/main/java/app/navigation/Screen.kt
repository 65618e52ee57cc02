/*
 * Lists the app's navigation targets and translates between them, their wire names and what the UI
 * shows for them. Constants come either from Gson through the @SerializedName values or from
 * free-form strings through fromName and fromForeignName, and both of those fall back to STREAM.
 * The companion then maps a Screen to a new fragment, a drawable, a title string and a list of
 * related screens, and each mapping has its own default for unlisted screens.
 */
package app.navigation

import app.fragments.BaseFragment
import app.fragments.ChatListFragment
import app.fragments.DiscoveryFragment
import app.fragments.HotOrNotFragment
import app.fragments.NotificationHistoryFragment
import app.fragments.RelationFragment
import app.fragments.StreamFragment
import app.fragments.TabbedPagerFragment
import com.hitperformance.whatsflirt.R
import app.social.RelationType
import com.google.gson.annotations.SerializedName

enum class Screen {
    @SerializedName("stream")
    STREAM,
    @SerializedName("swipe")
    SWIPE,
    @SerializedName("chatList")
    CHATLIST,
    @SerializedName("activeChats")
    ACTIVE_CHATS,
    @SerializedName("activeChatChatList")
    ACTIVE_CHAT_CHATLIST,
    @SerializedName("chat")
    CHAT,
    @SerializedName("discovery")
    DISCOVERY,
    @SerializedName("discoverySurrounding")
    DISCOVERY_SURROUNDING,
    @SerializedName("discoverySurroundingOnline")
    DISCOVERY_SURROUNDING_ONLINE,
    @SerializedName("discoveryCity")
    DISCOVERY_CITY,
    @SerializedName("discoveryCityOnline")
    DISCOVERY_CITY_ONLINE,
    @SerializedName("matchMe")
    LIKES,
    @SerializedName("visitor")
    VISITORS,
    @SerializedName("likesVisits")
    LIKES_VISITS,
    @SerializedName("likesVisitsFavorites")
    LIKES_VISITS_FAVORITES,
    @SerializedName("favorites")
    FAVORITES,
    @SerializedName("notifications")
    NOTIFICATIONS,
    @SerializedName("profileEdit")
    MY_PROFILE_EDIT,
    @SerializedName("profile")
    MY_PROFILE,
    @SerializedName("foreignProfile")
    FOREIGN_PROFILE,
    @SerializedName("coins")
    COINS,
    @SerializedName("icebreaker")
    ICEBREAKER,
    @SerializedName("ghost")
    GHOST,
    @SerializedName("booster")
    BOOSTER,
    @SerializedName("game")
    GAME;

    companion object {

        /**
         * Builds a new fragment on every call. LIKES, VISITORS and FAVORITES share
         * RelationFragment with different RelationType values, and both chat lists share
         * ChatListFragment with a flag that is true only for ACTIVE_CHATS. The three composite
         * screens pass their child screens to TabbedPagerFragment.create in tab order. Screens
         * without a case, such as CHAT, COINS, GAME or MY_PROFILE, get a StreamFragment.
         */
        fun createFragment(target: Screen): BaseFragment {
            return when (target) {
                Screen.STREAM -> StreamFragment()
                Screen.DISCOVERY -> DiscoveryFragment()
                Screen.SWIPE -> HotOrNotFragment()
                Screen.LIKES -> RelationFragment.newInstance(RelationType.GET_LIKE)
                Screen.VISITORS -> RelationFragment.newInstance(RelationType.GET_VISIT)
                Screen.LIKES_VISITS -> TabbedPagerFragment.create(Screen.LIKES, Screen.VISITORS)
                Screen.LIKES_VISITS_FAVORITES -> TabbedPagerFragment.create(Screen.LIKES, Screen.VISITORS, Screen.FAVORITES)
                Screen.FAVORITES -> RelationFragment.newInstance(RelationType.FAVORITE)
                Screen.NOTIFICATIONS -> NotificationHistoryFragment()
                Screen.CHATLIST -> ChatListFragment.newInstance(false)
                Screen.ACTIVE_CHATS -> ChatListFragment.newInstance(true)
                Screen.ACTIVE_CHAT_CHATLIST -> TabbedPagerFragment.create(Screen.ACTIVE_CHATS, Screen.CHATLIST)
                else -> StreamFragment()
            }
        }

        /**
         * Composite screens reuse the icon of their first tab, so LIKES_VISITS shows the heart and
         * ACTIVE_CHAT_CHATLIST shows the chat icon. Unlisted screens fall back to the STREAM icon.
         */
        fun getIconRes(target: Screen): Int {
            return when (target) {
                Screen.STREAM -> R.drawable.magnify
                Screen.DISCOVERY -> R.mipmap.tab_discover
                Screen.SWIPE -> R.drawable.swipe
                Screen.LIKES, Screen.LIKES_VISITS, Screen.LIKES_VISITS_FAVORITES -> R.drawable.heart
                Screen.ACTIVE_CHATS, Screen.ACTIVE_CHAT_CHATLIST, Screen.CHATLIST -> R.drawable.chat
                Screen.VISITORS -> R.drawable.eye
                Screen.FAVORITES -> R.drawable.star
                Screen.NOTIFICATIONS -> R.drawable.notification
                Screen.GHOST -> R.drawable.ghost
                Screen.BOOSTER -> R.drawable.booster
                Screen.ICEBREAKER -> R.drawable.icebreaker
                Screen.MY_PROFILE -> R.drawable.profile
                else -> R.drawable.magnify
            }
        }

        /**
         * SWIPE shares the STREAM title. ACTIVE_CHAT_CHATLIST takes the plain chat list title
         * rather than the active one. Unlisted screens such as CHAT or COINS show the app name.
         */
        fun getTitleRes(target: Screen): Int {
            return when (target) {
                Screen.STREAM, Screen.SWIPE -> R.string.stream
                Screen.DISCOVERY -> R.string.discovery
                Screen.LIKES, Screen.LIKES_VISITS, Screen.LIKES_VISITS_FAVORITES -> R.string.likes
                Screen.ACTIVE_CHAT_CHATLIST, Screen.CHATLIST -> R.string.chatlist
                Screen.ACTIVE_CHATS -> R.string.chatlist_active
                Screen.VISITORS -> R.string.visitors
                Screen.FAVORITES -> R.string.favorites
                Screen.GHOST -> R.string.ghost_title
                Screen.BOOSTER -> R.string.booster_title
                Screen.ICEBREAKER -> R.string.icebreaker_title
                Screen.NOTIFICATIONS -> R.string.notifications_title
                Screen.MY_PROFILE -> R.string.profile_edit
                else -> R.string.app_name
            }
        }

        /**
         * Checks each spelling in turn, ignoring case, and returns on the first match. Several
         * aliases exist: "myprofile" and "profile" give MY_PROFILE; "profileVisitView", "visitors"
         * and "visitor" give VISITORS; "likes", "matchMe" and "match" give LIKES; "wheel" and
         * "game" give GAME. Null, "stream" and any unknown name all yield STREAM, so "Chat" gives
         * CHAT but "chats" gives STREAM.
         */
        fun fromName(s: String?): Screen {
            if (s != null) {
                if (s.equals("swipe", ignoreCase = true))
                    return SWIPE
                if (s.equals("chat", ignoreCase = true))
                    return CHAT
                if (s.equals("chatList", ignoreCase = true))
                    return CHATLIST
                if (s.equals("activeChats", ignoreCase = true))
                    return ACTIVE_CHATS
                if (s.equals("activeChatChatList", ignoreCase = true))
                    return ACTIVE_CHAT_CHATLIST
                if (s.equals("myprofile", ignoreCase = true) || s.equals("profile", ignoreCase = true))
                    return MY_PROFILE
                if (s.equals("profileEdit", ignoreCase = true))
                    return MY_PROFILE_EDIT
                if (s.equals("foreignProfile", ignoreCase = true))
                    return FOREIGN_PROFILE
                if (s.equals("profileVisitView", ignoreCase = true) || s.equals("visitors", ignoreCase = true) || s.equals("visitor", ignoreCase = true))
                    return VISITORS
                if (s.equals("likes", ignoreCase = true))
                    return LIKES
                if (s.equals("likesVisits", ignoreCase = true))
                    return LIKES_VISITS
                if (s.equals("likesVisitsFavorites", ignoreCase = true))
                    return LIKES_VISITS_FAVORITES
                if (s.equals("matchMe", ignoreCase = true))
                    return LIKES
                if (s.equals("favorites", ignoreCase = true))
                    return FAVORITES
                if (s.equals("match", ignoreCase = true))
                    return LIKES
                if (s.equals("notifications", ignoreCase = true))
                    return NOTIFICATIONS
                if (s.equals("coins", ignoreCase = true))
                    return COINS
                if (s.equals("discovery", ignoreCase = true))
                    return DISCOVERY
                if (s.equals("discoverySurrounding", ignoreCase = true))
                    return DISCOVERY_SURROUNDING
                if (s.equals("discoverySurroundingOnline", ignoreCase = true))
                    return DISCOVERY_SURROUNDING_ONLINE
                if (s.equals("discoveryCity", ignoreCase = true))
                    return DISCOVERY_CITY
                if (s.equals("discoveryCityOnline", ignoreCase = true))
                    return DISCOVERY_CITY_ONLINE
                if (s.equals("ghost", ignoreCase = true))
                    return GHOST
                if (s.equals("icebreaker", ignoreCase = true))
                    return ICEBREAKER
                if (s.equals("booster", ignoreCase = true))
                    return BOOSTER
                if (s.equals("wheel", ignoreCase = true) || s.equals("game", ignoreCase = true))
                    return GAME
            }
            return STREAM
        }

        // "profile" here means another user's profile, not the own one
        fun fromForeignName(s: String?): Screen {
            // The nullable equals returns false for a null receiver, so null passes on to fromName
            // and becomes STREAM. Every other name maps the same way as in fromName.
            return fromName(if (s.equals("profile", ignoreCase = true)) "foreignProfile" else s)
        }

        /**
         * Returns a fixed list of sibling screens for each screen, in the order written. STREAM,
         * SWIPE and DISCOVERY each list the other two. LIKES and VISITORS name each other together
         * with LIKES_VISITS and NOTIFICATIONS. Any other screen, including LIKES_VISITS and the
         * other composite screens, gets an empty list.
         */
        fun getRelated(target: Screen): List<Screen> {
            return when(target) {
                Screen.STREAM -> listOf(Screen.SWIPE, Screen.DISCOVERY)
                Screen.SWIPE -> listOf(Screen.STREAM, Screen.DISCOVERY)
                Screen.CHATLIST -> listOf(Screen.ACTIVE_CHAT_CHATLIST, Screen.ACTIVE_CHATS)
                Screen.DISCOVERY -> listOf(Screen.STREAM, Screen.SWIPE)
                Screen.LIKES -> listOf(Screen.LIKES_VISITS, Screen.NOTIFICATIONS, Screen.VISITORS)
                Screen.VISITORS -> listOf(Screen.LIKES_VISITS, Screen.NOTIFICATIONS, Screen.LIKES)
                Screen.NOTIFICATIONS -> listOf(Screen.VISITORS, Screen.LIKES)
                else -> listOf()
            }
        }
    }
}
