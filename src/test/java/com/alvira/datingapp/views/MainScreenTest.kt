/*
 * Checks how MainActivity lays itself out from the view settings that the splash stores, and where
 * each choice, link, push target and counter leads. signUpWith sets the menu value on the backend,
 * runs the splash until the stored navigation type matches, and then signs up, so the settings are
 * in place before openMain starts MainActivity. The navigation tests take a screen's index from
 * settings().getTabs(), and assertShows checks that the pager is at that index and shows the
 * fragment type Screen.createFragment builds. Other tests follow taps, links and events through
 * the shadows of started activities and dialogs, and through EventBus subscribers.
 */
package com.alvira.datingapp.views

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.dialog.GameDialog
import app.dialogs.DateUtils
import app.dialogs.TextSpans
import app.events.RefreshCountEvent
import app.fragments.ChatListFragment
import app.fragments.RelationFragment
import app.model.User
import app.navigation.Screen
import app.relations.UserRepository
import app.state.AppContainer
import com.alvira.datingapp.widgets.CircleCountdown
import com.alvira.datingapp.widgets.FloatingActionMenu
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.hitperformance.whatsflirt.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import support.AppRun
import support.AppRun.laidOut
import support.AppRun.shownPage

/**
 * The main screen as MainActivity builds it from the stored view settings: the navigation type
 * (tabs, drawer…), the tabs' screens, badge counts from the backend's counters, deep links and the ticker.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * Set by signUpWith, so only tests that called it may read it.
     */
    private lateinit var me: User

    @Before
    fun start() {
        AppRun.startBackend()
    }

    /**
     * As the tests below pair them, menu 0 gives the bottom bar, 1 tabs, 2 the drawer, 3 the
     * floating menu and 4 no navigation.
     */
    private fun signUpWith(menu: Int) {
        AppRun.backend.setViewSetting("menu", menu)
        // the splash fetches and stores the view settings while it registers the device
        val splash = AppRun.launch().get()
        assertTrue(AppRun.waitFor { AppContainer.get(splash).settings().getNavigationType() == menu })
        me = AppRun.signUp("mia@example.com")
    }

    private fun openMain(intent: Intent = MainActivity.createIntent(RuntimeEnvironment.getApplication())): MainActivity {
        val main = AppRun.start(intent).get() as MainActivity
        // A fixed pause lets the activity finish its asynchronous start before callers inspect it.
        AppRun.waitFor(2) { false }
        return main
    }

    private fun pager(main: Activity) = main.findViewById<ViewPager2>(R.id.act_main_pager)

    /** A link to a user the backend doesn't know opens nothing and leaves the pager on the first tab. */
    private fun assertALinkToAnUnknownUserOpensTheFirstTab() {
        // The user id in this link is one the backend does not know.
        val link = openMain(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.whatsflirt.example/profile?user_id=999999"))
            .setClass(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        AppRun.waitFor(2) { false }
        // No activity may be started, and the pager must stay at index 0.
        assertEquals(null, shadowOf(link).nextStartedActivity)
        assertEquals(0, pager(link).currentItem)
    }

    /** After a choice, the pager is on the [screen]'s tab and shows its fragment. */
    private fun assertShows(main: MainActivity, screen: Screen) {
        AppRun.waitFor(2) { false }
        // The expected index is the screen's position in the stored tab list, so the check holds
        // whatever order the settings give.
        assertEquals(AppContainer.get(main).settings().getTabs().indexOf(screen), pager(main).currentItem)
        // Classes are compared, not instances: the shown page must be the same fragment type
        // Screen.createFragment makes for the screen.
        assertEquals(Screen.createFragment(screen).javaClass, shownPage(main)!!.javaClass)
    }

    @Test
    fun withTabsChoosingATabShowsItsScreen() {
        signUpWith(1)
        val main = openMain()
        val tabs = AppContainer.get(main).settings().getTabs()
        val tabLayout = main.findViewById<TabLayout>(R.id.act_main_tabs)
        assertEquals(View.VISIBLE, tabLayout.visibility)
        // With tabs, the TabLayout is visible and has one tab per configured screen.
        assertEquals(tabs.size, tabLayout.tabCount)

        val chats = tabs.indexOf(Screen.CHATLIST)
        // The tab's view is clicked the way a user would, rather than selecting the tab in code.
        tabLayout.getTabAt(chats)!!.view.performClick()
        assertShows(main, Screen.CHATLIST)
    }

    @Test
    fun withTheDrawerChoosingAnEntryShowsItsScreen() {
        signUpWith(2)
        val main = openMain()
        assertEquals(View.GONE, main.findViewById<View>(R.id.act_main_tabs).visibility)

        val tabs = AppContainer.get(main).settings().getTabs()
        // the drawer lists the tabs and takes the menu's entries in (favorites are on in the settings)
        val list = laidOut(main.findViewById(R.id.incl_side_menu_list))
        // Six entries, with FAVORITES as the sixth: the drawer's list follows the tab list in
        // order.
        assertEquals(6, list.adapter!!.itemCount)
        assertEquals(Screen.FAVORITES, tabs[5])
        val discovery = tabs.indexOf(Screen.DISCOVERY)
        list.findViewHolderForAdapterPosition(discovery)!!.itemView.performClick()
        assertShows(main, Screen.DISCOVERY)
    }

    @Test
    fun withTheBottomBarChoosingAnItemShowsItsScreen() {
        signUpWith(0)
        val main = openMain()
        val bar = main.findViewById<BottomNavigationView>(R.id.act_main_navigation)
        assertEquals(View.VISIBLE, bar.visibility)

        val chats = AppContainer.get(main).settings().getTabs().indexOf(Screen.CHATLIST)
        // Using the tab index as a view id only works if the bar's item ids equal the tab indices.
        bar.findViewById<View>(chats).performClick()
        assertShows(main, Screen.CHATLIST)
    }

    @Test
    fun withTheFloatingMenuChoosingAButtonShowsItsScreen() {
        signUpWith(3)
        val main = openMain()
        val buttons = main.findViewById<FloatingActionMenu>(R.id.act_main_floatingMenu)
        assertEquals(View.VISIBLE, buttons.visibility)

        val discovery = AppContainer.get(main).settings().getTabs().indexOf(Screen.DISCOVERY)
        // The floating menu's children follow the tab order, so the child at the index is that
        // screen's button.
        buttons.getChildAt(discovery).performClick()
        assertShows(main, Screen.DISCOVERY)
    }

    @Test
    fun withoutNavigationTheMenuBarLeadsToTheTabsAndToTheFavoritesOnTheirOwn() {
        // Only two tabs, stream and chat list, so the chat list is at pager index 1 as asserted
        // below.
        AppRun.backend.setViewSetting("tabs", listOf("stream", "chatList"))
        signUpWith(4)
        val main = openMain()
        // more entries than the toolbar takes: they go to the menu bar, in the screens' order
        val bar = main.findViewById<BottomNavigationView>(R.id.act_main_bottomMenu)
        assertEquals(View.VISIBLE, bar.visibility)
        val titles = (0 until bar.menu.size()).map { bar.menu.getItem(it).title.toString() }
        // Finds a screen's menu item by its title rather than its position. A missing title gives
        // index -1, and getItem then throws.
        val entry = { screen: Screen -> bar.menu.getItem(titles.indexOf(main.getString(Screen.getTitleRes(screen)))).itemId }

        bar.findViewById<View>(entry(Screen.CHATLIST)).performClick()
        AppRun.waitFor(2) { false }
        assertEquals(1, pager(main).currentItem)

        bar.findViewById<View>(entry(Screen.FAVORITES)).performClick()
        // FAVORITES is not a tab here, so its entry opens a SingleFragmentActivity titled
        // favorites that holds a RelationFragment.
        val single = AppRun.next(main)!!
        assertEquals(SingleFragmentActivity::class.java, single.javaClass)
        assertEquals(main.getString(R.string.favorites), single.findViewById<TextView>(R.id.act_sing_frg_title).text.toString())
        AppRun.waitFor(2) { false }
        assertTrue((single as SingleFragmentActivity).supportFragmentManager.findFragmentById(R.id.act_sing_frg_container) is RelationFragment)
    }

    @Test
    fun aDeepLinkNamingAUserOpensThatUsersProfile() {
        signUpWith(1)
        val anna = AppRun.backend.findUserId("anna@example.com")
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.whatsflirt.example/profile?user_id=$anna"))
            .setClass(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        val main = openMain(link)

        var profile: Intent? = null
        assertTrue(AppRun.waitFor { shadowOf(main).nextStartedActivity?.also { profile = it } != null })
        // The profile screen's class comes from the settings' activityClass, and the user extra
        // parses back to the linked id.
        assertEquals(AppContainer.get(main).settings().activityClass.name, profile!!.component!!.className)
        assertEquals(anna, BaseProfileActivity.parseUser(profile!!.getStringExtra("user")!!).userId)
    }

    @Test
    fun aPushTargetSelectsItsTabAndALinkToAnUnknownUserFallsBackToTheFirstTab() {
        signUpWith(1)
        val context = RuntimeEnvironment.getApplication()
        // a push names its target by the backend's name ("visitor"), not the enum's
        val push = openMain(MainActivity.createIntent(context).putExtra("target", "visitor"))
        // The "visitor" target leads to the index of Screen.VISITORS in the stored tabs.
        assertEquals(AppContainer.get(push).settings().getTabs().indexOf(Screen.VISITORS), pager(push).currentItem)

        assertALinkToAnUnknownUserOpensTheFirstTab()
    }

    @Test
    fun theBadgesShowTheCountsTheBackendSentOnceWhileTheChatListIsShown() {
        signUpWith(1)
        // Two users visit and one of them also likes, so the badges should show 2 on visitors and
        // 1 on likes.
        for (name in listOf("anna@example.com", "lena@example.com")) AppRun.backend.relate(AppRun.backend.findUserId(name), me.userId, "profile")
        AppRun.backend.relate(AppRun.backend.findUserId("anna@example.com"), me.userId, "like")
        var refreshes = 0
        // An anonymous subscriber counts RefreshCountEvent posts. It is registered before the
        // activity starts, so no early post is missed.
        val counter = object { @Subscribe fun on(event: RefreshCountEvent) { refreshes++ } }
        EventBus.getDefault().register(counter)
        val main = openMain(MainActivity.createIntent(RuntimeEnvironment.getApplication()).putExtra("target", "chatList"))
        assertTrue(shownPage(main) is ChatListFragment)
        val tabs = AppContainer.get(main).settings().getTabs()
        val tab = { screen: Screen -> main.findViewById<TabLayout>(R.id.act_main_tabs).getTabAt(tabs.indexOf(screen))!! }

        // the sync at start brings the counters; the tabs show them, and the chat list's refresh ends there
        assertTrue(AppRun.waitFor { tab(Screen.VISITORS).badge?.number == 2 && tab(Screen.LIKES).badge?.number == 1 })
        AppRun.waitFor(1) { false }
        val settled = refreshes
        AppRun.waitFor(1) { false }
        // The count is taken after one pause and compared after another; any refresh during the
        // second pause means refreshing has not stopped.
        assertEquals(settled, refreshes)
    }

    @Test
    fun aNotificationEntryOpensTheProfileItNames() {
        AppRun.backend.setViewSetting("tabs", listOf("stream", "notifications"))
        signUpWith(1)
        val lena = AppRun.backend.findUserId("lena@example.com")
        AppRun.backend.relate(lena, me.userId, "profile")
        val main = openMain(MainActivity.createIntent(RuntimeEnvironment.getApplication()).putExtra("target", "notifications"))
        // without stored notifications the history is made from the last visits and likes
        val history = shownPage(main)!!.requireView().findViewById<RecyclerView>(R.id.notification_recycler_view)
        // One entry is expected: the single visit recorded above.
        assertTrue(AppRun.waitFor { (history.adapter?.itemCount ?: 0) == 1 })
        laidOut(history).findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        var profile: Intent? = null
        assertTrue(AppRun.waitFor { shadowOf(main).nextStartedActivity?.also { profile = it } != null })
        assertEquals(lena, BaseProfileActivity.parseUser(profile!!.getStringExtra("user")!!).userId)
    }

    @Test
    fun aTickerMessageOpensItsTarget() {
        signUpWith(1)
        val main = openMain()
        // Only one of the three ticker placements is visible, depending on the settings, and the
        // first visible one is used.
        val ticker = listOf(R.id.act_main_historyTop, R.id.act_main_historyHeader, R.id.act_main_historyInline)
            .map { main.findViewById<RecyclerView>(it) }.first { it.visibility == View.VISIBLE }
        assertTrue(AppRun.waitFor { (laidOut(ticker).adapter?.itemCount ?: 0) > 0 })
        // the first seeded ticker: Anna is online, pointing at her profile
        laidOut(ticker).findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        var profile: Intent? = null
        assertTrue(AppRun.waitFor { shadowOf(main).nextStartedActivity?.also { profile = it } != null })
        assertNotNull(profile!!.getStringExtra("user"))
        assertEquals(AppRun.backend.findUserId("anna@example.com"), BaseProfileActivity.parseUser(profile!!.getStringExtra("user")!!).userId)
    }

    @Test
    fun theRatingPromptShowsAtTheFifthStartOfTheMainScreen() {
        signUpWith(1)
        val context = RuntimeEnvironment.getApplication()
        // the prompt needs a store app and two purchases made (PurchaseTest makes them)
        AppRun.installStoreApp()
        // The purchase count is set directly instead of making two purchases.
        AppContainer.get(context).ratingPrompt.purchaseCount = 2

        // Five starts in a row, each followed by a count of shown dialogs with the rate button.
        // getShownDialogs accumulates across starts, so 0,0,0,0,1 means the prompt appeared at the
        // fifth start and not earlier.
        val prompts = (1..5).map {
            AppRun.start(MainActivity.createIntent(context))
            ShadowDialog.getShownDialogs().count { it.findViewById<View>(R.id.dlg_rating_btrate) != null }
        }
        assertEquals(listOf(0, 0, 0, 0, 1), prompts)
    }

    @Test
    fun sixMenuEntriesFillTheMenuBarAndTheToolbarTakesTheLast() {
        for (item in listOf("ghost", "icebreaker", "booster")) AppRun.backend.setViewSetting(item, true)
        AppRun.backend.setViewSetting("game", "wheel")
        AppRun.backend.setViewSetting("gamePos", 2)
        signUpWith(1)
        val main = openMain()
        // profile, favorites, ghost, icebreaker, booster and the game: one more than the menu bar takes
        assertEquals(5, main.findViewById<BottomNavigationView>(R.id.act_main_bottomMenu).menu.size())
        // The toolbar's first item is the game entry, titled as the lucky wheel.
        val game = main.findViewById<Toolbar>(R.id.act_main_toolbar).menu.getItem(0)
        assertEquals(main.getString(R.string.lucky_wheel_title), game.title.toString())
        // The item is passed to onOptionsItemSelected directly, the same handler a toolbar tap
        // reaches, and a GameDialog must open.
        main.onOptionsItemSelected(game)
        assertTrue(ShadowDialog.getLatestDialog() is GameDialog)
    }

    @Test
    fun inTheDrawerALinkWithAnEmptyAgeOrToAnUnknownUserOpensTheFirstEntry() {
        signUpWith(2)
        val context = RuntimeEnvironment.getApplication()
        // an empty age is left out of the filter, the other one is taken
        val stream = openMain(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.whatsflirt.example/stream?age_from=&age_to=30")).setClass(context, MainActivity::class.java))
        // The current user's filter gets maxAge 30; the empty age_from must not stop the link from
        // showing the stream tab.
        assertTrue(AppRun.waitFor { UserRepository(stream).currentUser!!.filter.maxAge == 30 })
        assertShows(stream, Screen.STREAM)

        assertALinkToAnUnknownUserOpensTheFirstTab()
    }

    @Test
    fun theBonusTextsShowTheHoursCountdownAndTheCoinsPartAtTheTextsEnd() {
        // 3,605,000 ms is 1 h 0 min 5 s, written with two digits per part as 01:00:05.
        assertEquals("01:00:05", DateUtils.formatDuration(3_605_000))
        val text = TextSpans.highlightCoins(RuntimeEnvironment.getApplication(), "Now you get 50% more coins")
        // The text from the percentage on is moved to its own line, and two line breaks end the
        // text.
        assertEquals("Now you get \n50% more coins\n\n", text.toString())
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun theRandomChatCountdownDrawsItsLabelAtItsPixelSize() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.DefaultTheme)
        // The layout is inflated outside any activity, with the app's DefaultTheme supplied by a
        // ContextThemeWrapper.
        val countdown = LayoutInflater.from(context).inflate(R.layout.dialog_random_chat, null).findViewById<CircleCountdown>(R.id.dlg_random_countdown)
        // textPaint is private and read by reflection. Under the xhdpi qualifier the size read is
        // the label's pixel size at that density.
        val paint = CircleCountdown::class.java.getDeclaredField("textPaint").apply { isAccessible = true }.get(countdown) as Paint
        assertEquals(40f, paint.textSize)
    }
}
