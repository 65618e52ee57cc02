/*
 * Hosts the app's top-level screens in a pager and wires one navigation style (tabs, drawer,
 * floating menu, bottom bar or none) that settings choose. onCreate fills `tabs` (pager pages) and
 * `menuItems` (toolbar or second-bar entries) in setupTabs, then handleLaunchIntent opens the
 * screen named by saved state, push extras or a deep link. Every screen request goes through
 * openTarget: some screens start other activities or dialogs, and the rest reach selectTarget,
 * which moves the pager and syncs the active widget. Counters and the game item count go through
 * updateBadges to every badge. refreshLayout builds the ticker panel, and onPause and onResume
 * stop and start it.
 */
package com.alvira.datingapp.views

import app.chat.TabPagerAdapter
import app.analytics.Analytics
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsParam
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.os.Handler
import android.os.PersistableBundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager2.widget.ViewPager2
import app.purchase.PurchaseManager
import com.alvira.datingapp.widgets.CountBadgeDrawable
import com.alvira.datingapp.widgets.FabClickListener
import com.alvira.datingapp.widgets.FloatingActionMenu
import com.alvira.datingapp.widgets.NetworkImage
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.hitperformance.whatsflirt.R
import app.state.AppContainer
import app.dialog.ActivateShopItemDialog
import app.dialog.GameDialog
import app.events.NavigationEvent
import app.events.RefreshCountEvent
import app.events.ShopItemEvent
import app.model.PushNotification
import app.model.ShopItem
import app.model.TickerMessage
import app.model.User
import app.navigation.Screen
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.profile.DeepLinks
import app.profile.DrawerTargetListener
import app.profile.HistoryPanel
import app.profile.MenuBinder
import app.profile.SideMenu
import app.push.NotificationData
import app.relations.RelationRepository
import app.relations.ResultCallback
import app.relations.ShopItemRepository
import app.relations.SyncRepository
import app.relations.UserRepository
import com.hitperformance.whatsflirt.R.id as ViewIds
import app.social.Gender
import app.social.ItemType
import app.dialogs.AnimationUtils
import app.dialogs.DialogUtils
import app.dialogs.GeocoderHelper

class MainActivity : BasicActivity() {
    companion object {
        /**
         * The intent carries no extras or data, so handleLaunchIntent falls through to STREAM
         * unless saved state names a target.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
        }

        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }
    }

    /** Opens what a push or deep link points at once its user is loaded: the chat or the profile. */
    class FetchUserCallback(private val target: Screen, private val activity: MainActivity) : ResultCallback<User>() {
        /**
         * Drops the result when the activity is finishing, so nothing launches from a dead screen.
         * CHAT opens the chat; any other target, which from openTarget can only be
         * FOREIGN_PROFILE, opens the profile.
         */
        override fun onFirstResult(result: User) {
            if (activity.isFinishing) {
                return
            }
            if (target == Screen.CHAT) {
                ChatActivity.start(activity, result)
            } else {
                BaseProfileActivity.launch(activity, activity.getSettings(), result)
            }
        }

        /**
         * A failed lookup still shows something: selectTarget() with no argument selects pager
         * page 0.
         */
        override fun onErrorCodes(codes: List<Int>) {
            activity.selectTarget()
        }

        /**
         * Same fallback as for error codes: the first pager page.
         */
        override fun onException(e: Exception?) {
            activity.selectTarget()
        }
    }

    /**
     * Created in refreshLayout only when a history layout is configured. It is stopped before each
     * rebuild and in onPause, and started in onResume.
     */
    private var historyPanel: HistoryPanel? = null
    /**
     * Set only in navigation type 2. In every other mode it stays null, so each drawer call below
     * does nothing.
     */
    private var drawerMenu: SideMenu? = null
    private var menuBinder: MenuBinder? = null

    /**
     * Assigned in onCreate; onPause and onResume use it, so they rely on onCreate having run
     * first.
     */
    private lateinit var purchaseManager: PurchaseManager
    /**
     * Last screen handed to openTarget, set even when that screen fell back to another. Only the
     * restore-state exception logs read it.
     */
    private var currentTarget: Screen? = null
    /**
     * The count layer inside the drawer's burger icon, replaced each time createBadgeIcon runs.
     * updateBadges writes the total of all tab counts into it.
     */
    private var countBadge: CountBadgeDrawable? = null
    /**
     * How many game shop items the current user holds. loadGameShopItems and ShopItemEvent set it;
     * updateBadges adds it to the total.
     */
    private var gameCount = 0

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Looks a view up once and keeps it by resource id. Misses are not stored, so a missing view
     * is searched again on every call. A stored view is still returned after it has been removed
     * from its parent, as the navigation view is in some modes.
     */
    fun findViewCached(resId: Int): View? {
        var current = viewCache[resId]
        if (current == null) {
            current = findViewById(resId)
            if (current != null) {
                viewCache[resId] = current
            }
        }
        return current
    }

    /**
     * When menuItems holds more than this many entries, they move from the toolbar to the second
     * bottom bar and the main-menu text or icon is hidden.
     */
    private val maxTabs = 3
    /**
     * A screen's index here is its pager position, its tab position, its default bottom-bar item
     * id and its floating-button index. selectTarget and setTabBadge rely on all four matching.
     */
    private var tabs: ArrayList<Screen> = arrayListOf()
    /**
     * Screens offered as menu entries. After onCreateOptionsMenu sorts the list, each entry's menu
     * item id is its position plus one.
     */
    private var menuItems: ArrayList<Screen> = arrayListOf()

    /**
     * setContentView must come before any findViewCached call. setupTabs must run before
     * handleLaunchIntent because selectTarget looks screens up in `tabs`.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        if (!isFinishing) {
            // Each launch of a non-finishing activity counts toward the rating prompt before the
            // prompt decides whether to show.
            AppContainer.get(this).incrementRatingCount()
            if (AppContainer.get(this).ratingPrompt.shouldShowDialog(this)) {
                DialogUtils.showRatingDialog(this)
            }
        }

        // Entering the main screen clears every status-bar notification from the app.
        NotificationManagerCompat.from(this).cancelAll()

        Analytics.track(this, AnalyticsEvent.APP_START)

        // The cast is nullable: without a toolbar in the layout, no action bar is set and no
        // listener is attached.
        val toolBar = findViewCached(ViewIds.act_main_toolbar) as Toolbar?
        setSupportActionBar(toolBar)

        // Toolbar item clicks take the same path as options-menu clicks, so ids mean the same in
        // both.
        toolBar?.setOnMenuItemClickListener { item -> onMenuItemSelected(item) }

        setupTabs()

        menuBinder = MenuBinder(this)
        menuBinder?.loadBonus(true)

        purchaseManager = PurchaseManager(this, null)

        // setupTabs has already filled `tabs` at this point, so target lookups work.
        handleLaunchIntent(savedInstanceState)

        SyncRepository(this).sync()
    }


    /**
     * Reads the tab list from settings, attaches the pager adapter, builds menuItems from feature
     * flags, and then configures exactly one navigation widget for the navigation type.
     */
    private fun setupTabs() {
        tabs = getSettings().getTabs()

        (findViewCached(ViewIds.act_main_pager) as ViewPager2).adapter = TabPagerAdapter(this, tabs)
        (findViewCached(ViewIds.act_main_pager) as ViewPager2).isUserInputEnabled = false

        // The profile is always a menu entry; it is listed first until onCreateOptionsMenu sorts
        // the list.
        menuItems.add(Screen.MY_PROFILE)

        if (getSettings().isFavoriteActive()) {
            // Favorites becomes a menu entry only when no tab already shows FAVORITES or
            // LIKES_VISITS_FAVORITES.
            if (tabs.indexOf(Screen.FAVORITES) < 0 && tabs.indexOf(Screen.LIKES_VISITS_FAVORITES) < 0) {
                menuItems.add(Screen.FAVORITES)
            }
        }
        if (getSettings().ghostActive()) {
            menuItems.add(Screen.GHOST)
        }
        if (getSettings().iceBreakerActive()) {
            menuItems.add(Screen.ICEBREAKER)
        }
        if (getSettings().boosterActive()) {
            menuItems.add(Screen.BOOSTER)
        }

        // The game entry needs both the setting and a current user who is male. A null user gets
        // no entry.
        if (getSettings().isGameMenuEnabled()) {
            val userRepo = UserRepository(this)
            val user = userRepo.currentUser
            if (user?.gender == Gender.MALE) {
                menuItems.add(Screen.GAME)
            }
        }

        // navigation type: 1 = tabs, 2 = drawer, 3 = floating menu, 4 = none, anything else = bottom bar
        when (getSettings().getNavigationType()) {
            // Tab mode removes the drawer's NavigationView from its DrawerLayout, hides the other
            // two widgets and shows the TabLayout.
            1 -> {
                (findViewCached(ViewIds.act_main_navigationView) as NavigationView).parent.let {
                    (it as DrawerLayout).removeView(findViewCached(ViewIds.act_main_navigationView))
                }

                (findViewCached(ViewIds.act_main_navigation) as BottomNavigationView).visibility = View.GONE
                (findViewCached(ViewIds.act_main_floatingMenu) as FloatingActionMenu).visibility = View.GONE

                (findViewCached(ViewIds.act_main_tabs) as TabLayout).visibility = View.VISIBLE

                (findViewCached(ViewIds.act_main_tabs) as TabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {}

                    // The history panel refreshes once on each tab switch, when the old tab is
                    // left.
                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                        historyPanel?.refresh()
                    }

                    override fun onTabReselected(tab: TabLayout.Tab?) {}
                })

                // The mediator builds one tab per pager page, in `tabs` order. GAME takes its
                // title and icon from the game config; every other screen takes them from Screen's
                // resources.
                val layoutMediator = TabLayoutMediator((findViewCached(ViewIds.act_main_tabs) as TabLayout), (findViewCached(ViewIds.act_main_pager) as ViewPager2),
                    TabLayoutMediator.TabConfigurationStrategy { tab, position -> tab.setIcon(if (tabs[position] == Screen.GAME) getSettings().getGameConfig().getIcon() else Screen.getIconRes(tabs[position]))
                        .setText(if (tabs[position] == Screen.GAME) getSettings().getGameConfig().getTitle() else Screen.getTitleRes(tabs[position])) }
                )

                // Once attached, the TabLayout and the pager follow each other, so selectTarget
                // needs no tab-specific sync in this mode.
                layoutMediator.attach()
            }
            // Drawer mode appends every menu screen except MY_PROFILE that is not already a tab,
            // so the drawer lists them. For example, tabs [STREAM, CHATLIST] and menuItems
            // [MY_PROFILE, GHOST] become tabs [STREAM, CHATLIST, GHOST].
            2 -> {
                val items = arrayListOf<Screen>()
                for (screen in menuItems) {
                    if (screen != Screen.MY_PROFILE && tabs.indexOf(screen) < 0) {
                        items.add(screen)
                    }
                }
                tabs.addAll(items)

                // GAME is appended when settings have a game, even if the male-user check above
                // left it out of menuItems.
                if (tabs.indexOf(Screen.GAME) < 0 && getSettings().hasGame()) {
                    tabs.add(Screen.GAME)
                }

                // After the merge, the toolbar keeps a single chat-list action.
                menuItems.clear()
                menuItems.add(Screen.CHATLIST)

                drawerMenu = SideMenu(
                    this, (findViewCached(ViewIds.act_main_drawerLayout) as DrawerLayout), tabs,
                    object : DrawerTargetListener {
                        override fun onTargetSelected(screen: Screen) {
                            openTarget(screen)
                        }
                    }, getSettings()
                )

                supportActionBar?.let {
                    // The burger icon starts with a badge of 3; the total from updateBadges, first
                    // run in onResume, replaces it.
                    it.setHomeAsUpIndicator(createBadgeIcon(this, R.drawable.menu_burger, 3))
                }

                // The home button shows the burger icon. Its clicks arrive as android.R.id.home in
                // onMenuItemSelected, which toggles the drawer.
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.setHomeButtonEnabled(true)
                supportActionBar?.setDisplayShowTitleEnabled(false)

                (findViewCached(ViewIds.act_main_navigation) as BottomNavigationView).visibility = View.GONE

                (findViewCached(ViewIds.act_main_tabs) as TabLayout).visibility = View.GONE

                (findViewCached(ViewIds.act_main_floatingMenu) as FloatingActionMenu).visibility = View.GONE
            }
            // Floating mode adds one button per tab, in order, so button indices match tab indices
            // for setSelectedIndex and setBadge.
            3 -> {
                (findViewCached(ViewIds.act_main_navigation) as BottomNavigationView).visibility = View.GONE

                (findViewCached(ViewIds.act_main_tabs) as TabLayout).visibility = View.GONE

                (findViewCached(ViewIds.act_main_floatingMenu) as FloatingActionMenu).visibility = View.VISIBLE

                (findViewCached(ViewIds.act_main_floatingMenu) as FloatingActionMenu).setClickListener(
                    object : FabClickListener {
                        override fun onItemClicked(screen: Screen) {
                            openTarget(screen)
                        }
                    }
                )

                for (i in tabs.indices) {
                    (findViewCached(ViewIds.act_main_floatingMenu) as FloatingActionMenu).addButton(tabs[i])
                }
            }
            // No navigation widget: the divider is hidden, and every tab is also offered as a menu
            // entry after those already listed.
            4 -> {
                (findViewCached(ViewIds.act_main_navigation) as BottomNavigationView).visibility = View.GONE
                (findViewCached(ViewIds.act_main_tabs) as TabLayout).visibility = View.GONE
                (findViewCached(ViewIds.act_main_floatingMenu) as FloatingActionMenu).visibility = View.GONE
                // The non-null assertion means the layout must contain this divider.
                findViewCached(ViewIds.act_main_divider)!!.visibility = View.GONE

                for (screen in tabs.toList()) {
                    menuItems.add(screen)
                }
            }
            else -> {
                (findViewCached(ViewIds.act_main_navigationView) as NavigationView).parent.let {
                    (it as DrawerLayout).removeView(findViewCached(ViewIds.act_main_navigationView))
                }

                (findViewCached(ViewIds.act_main_floatingMenu) as FloatingActionMenu).visibility = View.GONE

                (findViewCached(ViewIds.act_main_tabs) as TabLayout).visibility = View.GONE

                (findViewCached(ViewIds.act_main_navigation) as BottomNavigationView).visibility = View.VISIBLE

                // Default mode: any type other than 1 to 4 rebuilds the bottom bar from `tabs`
                // after removing the drawer view.
                val bottomMenu = (findViewCached(ViewIds.act_main_navigation) as BottomNavigationView).menu
                bottomMenu.clear()

                // Only tabs 0 to 4 get items, matching the bottom bar's five-item limit. Each item
                // id is its tab index, so the listener maps the id straight back into `tabs`.
                for (i in tabs.indices) {
                    if (i <= 4) {
                        val menuItem = bottomMenu.add(Menu.NONE, i, Menu.NONE, if (tabs[i] == Screen.GAME) getSettings().getGameConfig().getTitle() else Screen.getTitleRes(tabs[i]))
                        menuItem.setIcon(if (tabs[i] == Screen.GAME) getSettings().getGameConfig().getIcon() else Screen.getIconRes((tabs[i])))
                    }
                }

                (findViewCached(ViewIds.act_main_navigation) as BottomNavigationView).setOnNavigationItemSelectedListener { item ->
                    selectTarget(tabs[item.itemId])
                    // Returning true lets the bottom bar show the item as selected.
                    historyPanel?.refresh()
                    true
                }
            }
        }


        (findViewCached(ViewIds.act_main_menuText) as TextView).setOnClickListener {
            // Tapping the main-menu text or icon opens the first tab.
            openTarget(tabs[0])
        }

        (findViewCached(ViewIds.act_main_menuIcon) as ImageView).setOnClickListener {
            openTarget(tabs[0])
        }

        // With more than maxTabs entries, the second bottom bar takes click handling and the
        // setting records that it is shown. Otherwise the toolbar holds the entries, and settings
        // pick either the icon or the text as the main-menu view.
        if (menuItems.size > maxTabs) {
            (findViewCached(ViewIds.act_main_bottomMenu) as BottomNavigationView).visibility = View.VISIBLE
            (findViewCached(ViewIds.act_main_bottomMenu) as BottomNavigationView).setOnNavigationItemSelectedListener { item ->
                onMenuItemSelected(item)
                true
            }
            getSettings().setBottomMenuShown(true)
            (findViewCached(ViewIds.act_main_menuText) as TextView).visibility = View.GONE

            (findViewCached(ViewIds.act_main_menuIcon) as ImageView).visibility = View.GONE
        } else {
            (findViewCached(ViewIds.act_main_menuText) as TextView).visibility = if (getSettings().iconTitle()) View.GONE else View.VISIBLE

            (findViewCached(ViewIds.act_main_menuIcon) as ImageView).visibility = if (getSettings().iconTitle()) View.VISIBLE else View.GONE

            (findViewCached(ViewIds.act_main_bottomMenu) as BottomNavigationView).visibility = View.GONE
        }

        // Checked after drawer mode may have appended GAME, so the game count loads in that mode
        // too.
        if (tabs.indexOf(Screen.GAME) >= 0)
            loadGameShopItems()
    }

    /**
     * Layers the given icon under a new count badge in the menu_burger_badge drawable. mutate()
     * keeps the layer swaps from changing other users of the same resource drawable. Each call
     * replaces countBadge with the new badge.
     */
    private fun createBadgeIcon(context: Context, iconId: Int, count: Int): Drawable {
        val drawable = ContextCompat.getDrawable(context, R.drawable.menu_burger_badge) as LayerDrawable
        val icon = ContextCompat.getDrawable(context, iconId)
        countBadge = CountBadgeDrawable(context)
        countBadge?.setCount(count)

        drawable.mutate()
        drawable.setDrawableByLayerId(R.id.ic_badge, countBadge)
        drawable.setDrawableByLayerId(R.id.ic_main_icon, icon)

        return drawable
    }

    /**
     * Tries the target as a pager page first, then each screen from Screen.getRelated in order,
     * stopping at the first one that is a tab. If none match, it shows page 0. For example, with a
     * related list [A, B] where only B is a tab, page B opens.
     */
    private fun openWithFallback(target: Screen) {
        if (!selectTarget(target)) {
            val fallbacks = Screen.getRelated(target)
            for (fallback in fallbacks) {
                if (selectTarget(fallback)) {
                    return
                }
            }
            selectTarget()
        }
    }

    /**
     * Central screen dispatcher. Some screens open activities or dialogs, and all others go to the
     * pager through openWithFallback. currentTarget is set after the dispatch whatever its
     * outcome.
     */
    protected fun openTarget(target: Screen, params: Bundle? = null) {
        when (target) {
            Screen.MY_PROFILE -> BaseProfileActivity.launch(this, getSettings())
            Screen.MY_PROFILE_EDIT -> BaseProfileActivity.launch(this, getSettings(), null, true)
            Screen.CHAT, Screen.FOREIGN_PROFILE -> {
                // Chat and foreign profile need a userId. The user is fetched asynchronously and
                // FetchUserCallback opens the screen; a missing or empty id shows page 0 instead.
                val userId = params?.getString("userId", null)
                if (!TextUtils.isEmpty(userId)) {
                    RelationRepository(this).fetchUser(userId!!, FetchUserCallback(target, this))
                } else {
                    selectTarget()
                }
            }
            // Both surrounding targets open the same activity; only the online flag differs.
            Screen.DISCOVERY_SURROUNDING, Screen.DISCOVERY_SURROUNDING_ONLINE -> CityOrRadiusActivity.startOnline(this, target == Screen.DISCOVERY_SURROUNDING_ONLINE)
            Screen.COINS -> startActivity(PurchaseActivity.createIntent(this))
            // With no params, openDiscoveryCity gets null and opens nothing.
            Screen.DISCOVERY_CITY, Screen.DISCOVERY_CITY_ONLINE -> openDiscoveryCity(target, params)
            Screen.ICEBREAKER -> ActivateShopItemDialog.show(this, ItemType.ICEBREAKER)
            Screen.GHOST -> ActivateShopItemDialog.show(this, ItemType.GHOST)
            Screen.BOOSTER -> ActivateShopItemDialog.show(this, ItemType.BOOSTER)
            // GAME always opens the dialog, even when GAME is a pager tab.
            Screen.GAME -> GameDialog(this).show()
            else -> openWithFallback(target)
        }
        currentTarget = target
    }

    /**
     * Opens the city view only when both city and country are non-empty. Otherwise nothing happens
     * and no fallback page is shown.
     */
    protected fun openDiscoveryCity(target: Screen, params: Bundle?) {
        val city = params?.getString("city", null)
        val country = params?.getString("country", null)

        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(country)) {
            CityOrRadiusActivity.start(this, city!!, country!!, target == Screen.DISCOVERY_CITY_ONLINE)
        }
    }

    /**
     * Only the drawer shows user data, so other modes ignore updates.
     */
    override fun onUserUpdated(user: User) {
        drawerMenu?.bindUser(user)
    }

    /**
     * Returns true when something was shown, so openWithFallback knows whether to try related
     * screens. The three shop-item screens always open their dialog, and FAVORITES opens on its
     * own when it is not a tab. A null target means page 0; a screen missing from `tabs` gives
     * index -1 and returns false.
     */
    fun selectTarget(target: Screen? = null): Boolean {
        if (target == Screen.GHOST) {
            ActivateShopItemDialog.show(this, ItemType.GHOST)
            return true
        }
        if (target == Screen.ICEBREAKER) {
            ActivateShopItemDialog.show(this, ItemType.ICEBREAKER)
            return true
        }
        if (target == Screen.BOOSTER) {
            ActivateShopItemDialog.show(this, ItemType.BOOSTER)
            return true
        }
        if (target == Screen.FAVORITES && tabs.indexOf(target) < 0) {
            SingleFragmentActivity.start(this, Screen.FAVORITES)
            return true
        }

        val index = if (target != null) tabs.indexOf(target) else 0
        if (index >= 0) {
            (findViewCached(ViewIds.act_main_pager) as ViewPager2).setCurrentItem(index, getSettings().getNavigationType() != 2)

            // Only type 0 (bottom bar), 2 (drawer) and 3 (floating menu) are synced here. In the
            // drawer a null target becomes the screen at tabs[index].
            when (getSettings().getNavigationType()) {
                0 -> (findViewCached(ViewIds.act_main_navigation) as BottomNavigationView?)?.menu?.getItem(index)?.setChecked(true)

                2 -> drawerMenu?.refreshTarget(target ?: tabs[index])

                3 -> (findViewCached(ViewIds.act_main_floatingMenu) as FloatingActionMenu?)?.setSelectedIndex(index)
            }

            return true
        } else {
            return false
        }
    }

    /**
     * Rebuilds the ticker panel. The old panel is stopped first, and settings choose the history
     * layout in the order top, header, inline.
     */
    override fun refreshLayout() {
        super.refreshLayout()

        historyPanel?.stop()

        val streamHistoryLayout = when {
            getSettings().isTopHistoryShown() -> findViewCached(ViewIds.act_main_historyTop)

            getSettings().isHeaderHistoryShown() -> findViewCached(ViewIds.act_main_historyHeader)

            getSettings().isInlineHistoryShown() -> findViewCached(ViewIds.act_main_historyInline)

            else -> null
        }

        if (getSettings().hasHeaderImage()) {
            // With a header image, the pager is pushed below it unless inline history is shown.
            // The height is read at call time, so it is 0 if the header has not been laid out yet.
            val layoutParams = (findViewCached(ViewIds.act_main_pager)!!.layoutParams) as ConstraintLayout.LayoutParams
            if (!getSettings().isInlineHistoryShown()) {
                layoutParams.topMargin = (findViewCached(ViewIds.act_main_headerImage)!!.height)
            }

            (findViewCached(ViewIds.act_main_pager)!!.layoutParams) = layoutParams
        }

        if (streamHistoryLayout != null) {
            // Positions for the panel: the header's y, the inline row height as one item's height,
            // and the container height. The container height is the bottom edge of the header
            // history in header mode, otherwise the toolbar container's height.
            val headerY: Float = findViewCached(ViewIds.act_main_header)!!.y
            val itemHeight: Int = findViewCached(ViewIds.act_main_historyInline)!!.height
            var containerHeight: Float
            if (getSettings().isHeaderHistoryShown()) {
                containerHeight = findViewCached(ViewIds.act_main_historyHeader)!!.y + findViewCached(ViewIds.act_main_historyHeader)!!.height
            } else {
                containerHeight = findViewCached(ViewIds.act_main_toolbarContainer)!!.height.toFloat()
            }

            // All three history layouts are hidden before the chosen one is handed to
            // HistoryPanel.
            findViewCached(ViewIds.act_main_historyTop)!!.visibility = (View.GONE)
            findViewCached(ViewIds.act_main_historyHeader)!!.visibility = (View.GONE)
            findViewCached(ViewIds.act_main_historyInline)!!.visibility = (View.GONE)

            // The ticker sits one item below the header unless history is inline. For example,
            // headerY 120 and itemHeight 48 give 168.
            var tickerY: Float = headerY
            if (!getSettings().isInlineHistoryShown()) {
                tickerY = headerY + itemHeight
            }

            var mainMenuItem: View? = if (getSettings().iconTitle())
                findViewCached(ViewIds.act_main_menuIcon)
            else
                findViewCached(ViewIds.act_main_menuText)

            // When the second bottom bar is in use, the main-menu view is hidden and the panel
            // gets null instead.
            if (menuItems.size > maxTabs) {
                mainMenuItem!!.visibility = (View.GONE)
                mainMenuItem = null
            }
            historyPanel = HistoryPanel(
                this, getSettings(), streamHistoryLayout, (findViewCached(ViewIds.act_main_historyContainer) as LinearLayout),
                containerHeight, tickerY, mainMenuItem,
                object : HistoryPanel.TickerListener {
                    override fun onTickerClicked(message: TickerMessage) {
                        // A ticker with no type opens STREAM.
                        if (message.type == null) {
                            message.type = Screen.STREAM
                        }

                        if (!TextUtils.isEmpty(message.trackingKey)) {
                            Analytics.track(this@MainActivity,
                                AnalyticsEvent.CLICK_TICKER,
                                AnalyticsParam("tickerType", message.trackingKey!!)
                            )
                        }

                        val params = Bundle()
                        // City tickers pass city and country, and only when both are set. Any
                        // other ticker passes its target as userId when that target is non-empty.
                        // openTarget reads whichever key its screen needs.
                        if (message.type == Screen.DISCOVERY_CITY || message.type == Screen.DISCOVERY_CITY_ONLINE) {
                            val city = message.city
                            val country = message.country

                            if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(country)) {
                                params.putString("city", city)
                                params.putString("country", country)
                            }
                        } else if (!TextUtils.isEmpty(message.target)) {
                            params.putString("userId", message.target)
                        }

                        openTarget(message.type!!, params)
                    }
                }
            )
            historyPanel?.start()
        } else {
            // With no history layout configured, the container is hidden as well.
            findViewCached(ViewIds.act_main_historyTop)!!.visibility = (View.GONE)
            findViewCached(ViewIds.act_main_historyInline)!!.visibility = (View.GONE)
            findViewCached(ViewIds.act_main_historyHeader)!!.visibility = (View.GONE)
            (findViewCached(ViewIds.act_main_historyContainer) as LinearLayout).visibility = (View.GONE)
        }

        (findViewCached(ViewIds.act_main_navigationView) as NavigationView?)?.bringToFront()
    }

    /**
     * Slides a push message in from the top for five seconds. A tap navigates to the push target
     * and slides it out early.
     */
    override fun showInAppNotification(pushNotification: PushNotification, data: NotificationData) {
        val inflater = LayoutInflater.from(this)

        // Inflated against the container for layout params but not attached; it stays hidden until
        // animateIn.
        val notificationView = inflater.inflate(R.layout.item_inapp_notification, (findViewCached(ViewIds.act_main_container) as FrameLayout), false)
        notificationView.visibility = View.GONE

        // The handler is bound to the calling thread's looper and holds only the auto-dismiss.
        val handler = Handler()
        // Both dismiss paths remove the view from the container once the slide-out animation ends.
        val removeWhenDone = object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                (findViewCached(ViewIds.act_main_container) as FrameLayout).removeView(notificationView)
            }

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationStart(animation: Animation?) {}
        }

        notificationView.setOnClickListener {
            // Cancels the pending auto-dismiss so the slide-out cannot run twice.
            handler.removeCallbacksAndMessages(null)
            AnimationUtils.animateOut(this, notificationView, R.anim.slide_out_top, removeWhenDone)

            // Navigation goes through NavigationEvent with the push type and params; null params
            // become an empty string.
            NavigationEvent.navigate(pushNotification.type, pushNotification.params ?: "")
        }

        notificationView.findViewById<NetworkImage>(ViewIds.item_inapp_notification_image).setImageUrl(pushNotification.imageUrl)
        notificationView.findViewById<TextView>(ViewIds.item_inapp_notification_title).text = pushNotification.title
        notificationView.findViewById<TextView>(ViewIds.item_inapp_notification_text).text = pushNotification.text

        // Inserts just below the container's current last child, which stays on top. With 3
        // children the index is 2; with none it is -1, and addView then appends.
        val index = (findViewCached(ViewIds.act_main_container) as FrameLayout).childCount - 1
        (findViewCached(ViewIds.act_main_container) as FrameLayout).addView(notificationView, index)

        AnimationUtils.animateIn(this, notificationView, R.anim.slide_in_top)

        // Auto-dismiss after 5000 ms unless a tap cancelled it.
        handler.postDelayed({
            AnimationUtils.animateOut(this, notificationView, R.anim.slide_out_top, removeWhenDone)
        }, 5000)
    }

    /**
     * Sets each tab's badge from the shared counters and sums them for the burger badge.
     * LIKES_VISITS shows likes plus visitors. GAME adds gameCount to the total but gets no badge
     * of its own. For example, tabs [CHATLIST, LIKES_VISITS, GAME] with chats 2, likes 1, visitors
     * 4 and game 3 give badges 2 and 5 and a total of 10.
     */
    fun updateBadges() {
        val badgeCounts = AppContainer.get(this).counters

        var counts = 0
        for (i in tabs.indices) {
            counts += when (tabs[i]) {
                Screen.CHATLIST, Screen.ACTIVE_CHAT_CHATLIST -> {
                    setTabBadge(i, badgeCounts.getChatCount())
                    badgeCounts.getChatCount()
                }

                Screen.VISITORS -> {
                    setTabBadge(i, badgeCounts.getVisitorCount())
                    badgeCounts.getVisitorCount()
                }

                Screen.LIKES -> {
                    setTabBadge(i, badgeCounts.getLikeCount())
                    badgeCounts.getLikeCount()
                }

                Screen.LIKES_VISITS -> {
                    setTabBadge(i, badgeCounts.getLikeCount() + badgeCounts.getVisitorCount())
                    badgeCounts.getLikeCount() + badgeCounts.getVisitorCount()
                }

                Screen.NOTIFICATIONS -> {
                    setTabBadge(i, badgeCounts.getNotificationCount())
                    badgeCounts.getNotificationCount()
                }

                Screen.GAME -> gameCount
                else -> 0
            }
        }
        countBadge?.setCount(counts)

        // The drawer gets each count separately rather than the per-tab values.
        drawerMenu?.updateBadges(
            badgeCounts.getChatCount(), badgeCounts.getVisitorCount(), badgeCounts.getLikeCount(), badgeCounts.getNotificationCount(), gameCount
        )
    }

    /**
     * Writes one tab's count to the TabLayout, the bottom bar and the floating menu in every mode.
     * On the bottom bar the index is used as the item id, matching the ids setupTabs assigns.
     */
    private fun setTabBadge(index: Int, count: Int) {
        val tab = (findViewCached(ViewIds.act_main_tabs) as TabLayout).getTabAt(index)
        // A positive count sets the number, and on the bottom bar the primary color too. Zero or a
        // negative count removes the badges, though the floating menu always gets the raw count.
        if (count > 0) {
            tab?.orCreateBadge?.number = count

            (findViewCached(ViewIds.act_main_navigation) as BottomNavigationView).getOrCreateBadge(index)
                .backgroundColor = ContextCompat.getColor(this, R.color.primary)
            (findViewCached(ViewIds.act_main_navigation) as BottomNavigationView).getOrCreateBadge(index).number = count
        } else {
            tab?.removeBadge()
            (findViewCached(ViewIds.act_main_navigation) as BottomNavigationView).removeBadge(index)
        }
        (findViewCached(ViewIds.act_main_floatingMenu) as FloatingActionMenu).setBadge(index, count)
    }

    /**
     * Home toggles the drawer, which exists only in drawer mode. Any other id comes from
     * onCreateOptionsMenu as position plus one, so id 3 opens menuItems[2].
     */
    private fun onMenuItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            drawerMenu?.toggleDrawer()
            return true
        }
        val target = menuItems[item.itemId - 1]
        openTarget(target)
        return true
    }

    // the screens' location requests go through the activity: their filters wait for the answer
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each fragment also receives the result after super, whichever fragment asked.
        supportFragmentManager.fragments.forEach { it.onRequestPermissionsResult(requestCode, permissions, grantResults) }
    }

    protected fun getHistoryPanel(): HistoryPanel? {
        return historyPanel
    }

    /**
     * Builds the menu entries into the toolbar menu, or into the second bottom bar when there are
     * more than maxTabs entries. Both menus are cleared first so repeat calls do not stack
     * entries.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val toolbarMenu: Menu? = menu
        var menu: Menu? = menu
        if (menu != null)
            menu.clear()

        (findViewCached(ViewIds.act_main_bottomMenu) as BottomNavigationView).menu.clear()
        if (menuItems.size > maxTabs)
            menu = (findViewCached(ViewIds.act_main_bottomMenu) as BottomNavigationView).menu

        // Sorts by Screen's enum order in place. Ids are assigned after the sort, and
        // onMenuItemSelected relies on ids matching this order.
        menuItems.sort()

        for (i in menuItems.indices) {
            val screen = menuItems[i]
            // the menu bar takes five entries; the toolbar takes the rest
            val item = (if (i < 5) menu else toolbarMenu)?.add(0, i + 1, 0, if (screen == Screen.GAME) getSettings().getGameConfig().getTitle() else Screen.getTitleRes(screen))

            item?.setIcon(if (screen == Screen.GAME) getSettings().getGameConfig().getIcon() else Screen.getIconRes(screen))
            // Every entry shows as an action icon, none in the overflow.
            item?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)

            // Not checkable, so no menu entry stays highlighted after a tap.
            item?.isCheckable = false
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return onMenuItemSelected(item)
    }

    /**
     * An exception while restoring state is logged with the last target instead of crashing the
     * activity.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        try {
            super.onRestoreInstanceState(savedInstanceState)
        } catch (e: Exception) {
            Analytics.logException(this, e, "CURRENT TARGET: " + (currentTarget?.toString() ?: "NULL"))
        }
    }

    /**
     * The persistable overload gets the same logging as the one above.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        try {
            super.onRestoreInstanceState(savedInstanceState, persistentState)
        } catch (e: Exception) {
            Analytics.logException(this, e, "CURRENT TARGET: " + (currentTarget?.toString() ?: "NULL"))
        }
    }

    /**
     * Purchases and the ticker are paused before super.onPause.
     */
    override fun onPause() {
        purchaseManager.pauseAll()

        historyPanel?.stop()

        super.onPause()
    }

    /**
     * After super, the ticker restarts, the drawer rebinds the current user when one exists, and
     * badges refresh to pick up changes made while paused. Purchases resume last.
     */
    override fun onResume() {
        super.onResume()

        historyPanel?.start()

        drawerMenu?.let {
            val user = UserRepository(this).currentUser
            if (user != null)
                it.bindUser(user)
        }

        updateBadges()

        purchaseManager.resumeAll()
    }

    /**
     * Needs both a configured game and a shop item type. The count comes from the first fetched
     * item for the current user, or is 0 without a user. An empty result leaves gameCount
     * unchanged.
     */
    fun loadGameShopItems() {
        val itemType: ItemType? = getSettings().getGameConfig().getShopItemType()

        if (getSettings().hasGame() && itemType != null) {
            ShopItemRepository(this).fetchItems(itemType, object : ResultCallback<List<ShopItem>>() {
                override fun onAnyResult(data: List<ShopItem>) {
                    if (!data.isEmpty()) {
                        val user = UserRepository(this@MainActivity).currentUser

                        gameCount = if (user != null) user.getItemCount(data[0]) else 0
                        updateBadges()
                    }
                }
            })
        }
    }

    /**
     * EventBus delivers on the main thread, so views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RefreshCountEvent) {
        updateBadges()
    }

    /**
     * Only events for the game's item type count, and their count replaces gameCount directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ShopItemEvent) {
        if (getSettings().getGameConfig().getShopItemType() != null
            && event.itemType == getSettings().getGameConfig().getShopItemType()) {
            gameCount = event.count
            updateBadges()
        }
    }

    /**
     * Any component can open a screen by posting this event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NavigationEvent) {
        openTarget(event.target, event.params)
    }

    /**
     * Picks the start screen in priority order: a saved "target" key, then a "target" intent
     * extra, then the intent's data URI. If none gives a screen, it opens STREAM.
     */
    private fun handleLaunchIntent(savedInstanceState: Bundle?) {
        var target: Screen? = null
        var params: Bundle? = null

        if (savedInstanceState != null && savedInstanceState.containsKey("target")) {
            // Saved state is resolved by exact enum name, with no params passed on.
            val targetString = savedInstanceState.getString("target", "STREAM")
            target = Screen.valueOf(targetString)
        } else if (intent.hasExtra("target")) {
            val name = intent.getStringExtra("target")!!

            // An extra is tried as an upper-cased enum name first and then through
            // Screen.fromName. All intent extras become the params.
            target = try {
                Screen.valueOf(name.uppercase())
            } catch (e: Exception) {
                null
            }

            if (target == null)
                target = Screen.fromName(name)

            params = intent.extras

            // A "type" extra marks the launch as a push open. Missing tracking ids are sent as
            // empty strings.
            if (intent.hasExtra("type")) {
                val trackingId = if (intent.hasExtra("trackingId")) intent.getStringExtra("trackingId")!! else ""
                val groupTrackingId = if (intent.hasExtra("groupTrackingId")) intent.getStringExtra("groupTrackingId")!! else ""
                val type = intent.getStringExtra("type")!!

                Analytics.track(this,
                    AnalyticsEvent.OPEN_PUSH,
                    AnalyticsParam("pushType", type),
                    AnalyticsParam("pushGroupTrackingId", groupTrackingId),
                    AnalyticsParam("pushTrackingId", trackingId)
                )
            }
        } else if (intent.data != null) {
            // For a deep link, the first path segment picks the screen through
            // Screen.fromForeignName, and DeepLinks parses the params.
            val pathSegments = intent?.data?.pathSegments

            if (pathSegments != null && pathSegments.size > 0) {
                target = Screen.fromForeignName(pathSegments[0])
                params = DeepLinks.parseDeepLinkParams(intent!!.data!!)

                // A STREAM link can rewrite the logged-in user's filter: gender, a geocoded city
                // and country, and the age bounds. The filter is saved only when a current user
                // exists.
                if (target == Screen.STREAM) {
                    val userRepository = UserRepository(this)
                    val user = userRepository.currentUser
                    if (user != null) {
                        if (params.containsKey("gender")) {
                            // The default "female" is used only when the key exists without a
                            // string value.
                            user.filter.gender = Gender.fromName(params.getString("gender", "female"))
                        }

                        val city = params.getString("city", null)
                        val country = params.getString("country", null)

                        if (!TextUtils.isEmpty(city) && !TextUtils.isEmpty(country)) {
                            val address = GeocoderHelper.findAddress(this, city!!, country!!)

                            // An address the geocoder cannot find leaves the location filter
                            // unchanged.
                            if (address != null) {
                                user.filter.updateFromAddress(address)
                            }
                        }

                        if (params.containsKey("age_from")) {
                            user.filter.minAge = params.getInt("age_from")
                        }

                        if (params.containsKey("age_to")) {
                            user.filter.maxAge = params.getInt("age_to")
                        }
                        userRepository.setFilter(user.filter)
                    }
                }

                // The tracking_key query parameter is reported only when present and non-empty.
                val trackingKey = intent!!.data!!.getQueryParameter("tracking_key")

                if (!TextUtils.isEmpty(trackingKey)) {
                    Analytics.track(this, AnalyticsEvent.OPEN_URL, AnalyticsParam("urlType", trackingKey!!))
                }
            }
        }

        if (target == null) {
            openTarget(Screen.STREAM)
        } else {
            openTarget(target, params)
        }
    }
}
