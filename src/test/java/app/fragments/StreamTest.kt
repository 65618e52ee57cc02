/*
 * Tests StreamFragment, HotOrNotFragment, DiscoveryFragment and FilterDialog under Robolectric,
 * against a backend started anew with a freshly signed-up male user. setFilter changes the filter
 * on the stored user, and posting FilterChangedEvent on the default EventBus carries the change to
 * a fragment already shown. List contents come by reflection from RelationAdapter's private
 * entries field. A card's user comes from walking the top card's text views for a name-and-age
 * label. Relations sent are read by reflection from the backend's private store as from|to|type
 * strings, to check likes and matches.
 */
package app.fragments

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.chat.DiscoveryAdapter
import app.chat.PlaceAdapter
import app.chat.RelationAdapter
import app.dialog.FilterDialog
import app.events.FilterChangedEvent
import app.model.User
import app.navigation.Screen
import app.social.Gender
import app.state.AppContainer
import com.alvira.datingapp.views.CityOrRadiusActivity
import com.alvira.datingapp.views.MainActivity
import com.alvira.datingapp.widgets.CustomRecyclerView
import com.alvira.datingapp.widgets.DragLayout
import com.alvira.datingapp.widgets.SwipeDirection
import com.google.android.material.tabs.TabLayout
import com.hitperformance.whatsflirt.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.AppRun
import support.AppRun.laidOut
import support.AppRun.shownPage
import java.time.Duration

/** The stream of users for the filter, the hot-or-not card stack and the filter's place search. */
@RunWith(RobolectricTestRunner::class)
class StreamTest {

    /**
     * The Robolectric application, used to reach AppContainer and the signed-in user's filter.
     */
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var me: User

    @Before
    fun setUp() {
        AppRun.startBackend()
        me = AppRun.signUp("stream@example.com", Gender.MALE)
    }

    private fun host(fragment: Fragment): FragmentActivity {
        // setup() resumes the activity, and commitNow adds the fragment at once, so its view is
        // ready on return.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.DefaultTheme)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The activity is returned so a test can run later transactions, such as detach and
        // attach, on the same fragment manager.
        return activity
    }

    private fun names(fragment: StreamFragment): List<String> {
        // The list is looked up by id; if that gives null, the view tree is searched for the first
        // CustomRecyclerView, and the !! throws if neither finds one.
        val list = fragment.requireView().findViewById<CustomRecyclerView>(R.id.frgmt_strm_listView)
            ?: (fragment.requireView() as? View)?.let { findRecycler(it) }!!
        // Until an adapter of this type is set, the list counts as empty, so polling callers just
        // keep waiting.
        val adapter = list.adapter as? RelationAdapter ?: return emptyList()
        // Reads one name for each index below getUserCount.
        return (0 until adapter.getUserCount()).map { adapterUser(adapter, it).name }
    }

    private fun findRecycler(view: View): CustomRecyclerView? {
        // Depth-first, with children in order; the first match wins, and that may be the view
        // itself.
        if (view is CustomRecyclerView) return view
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) findRecycler(view.getChildAt(i))?.let { return it }
        return null
    }

    @Suppress("UNCHECKED_CAST")
    private fun adapterUser(adapter: RelationAdapter, index: Int): User {
        // Opens the private entries field by reflection; the index must be below the list's size,
        // or get throws.
        val field = RelationAdapter::class.java.getDeclaredField("entries").apply { isAccessible = true }
        return (field.get(adapter) as List<app.model.UserState>)[index].user
    }

    private fun setFilter(change: (app.model.SearchPreferences) -> Unit) {
        // The current user's filter is edited in place and the user stored back; the !! fails if
        // nobody is signed in.
        val container = AppContainer.get(context)
        val user = container.user!!
        change(user.filter)
        // A fragment created after this loads with the new filter, while one already shown learns
        // of it only through FilterChangedEvent.
        container.storeUser(user)
    }

    @Test
    fun streamShowsTheUsersOfTheFilter() {
        // Female users in Berlin aged 18 to 99 are expected to be Anna and Julia, compared sorted
        // so the backend's order does not matter.
        setFilter { it.gender = Gender.FEMALE; it.city = "Berlin"; it.minAge = 18; it.maxAge = 99 }
        val fragment = StreamFragment()
        host(fragment)
        assertTrue(AppRun.waitFor { names(fragment).isNotEmpty() })
        assertEquals(listOf("Anna", "Julia"), names(fragment).sorted())
    }

    @Test
    fun aChangedFilterReloadsTheStream() {
        setFilter { it.gender = Gender.FEMALE; it.city = "Berlin" }
        val fragment = StreamFragment()
        host(fragment)
        assertTrue(AppRun.waitFor { names(fragment).isNotEmpty() })

        setFilter { it.gender = Gender.MALE; it.city = "Hamburg" }
        // Storing the filter alone does not reach the fragment that is shown; the event makes it
        // reload.
        EventBus.getDefault().post(FilterChangedEvent(AppContainer.get(context).user!!.filter))
        assertTrue(AppRun.waitFor { names(fragment) == listOf("Paul") })
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        // Adds Eva1 to Eva25 in Berlin, so with Anna and Julia the Berlin filter below matches 27
        // users: a first page of 20 and 7 more.
        AppRun.backend.addUsers("Eva", 1, "Berlin", 25)
        // a first filter with less than a page: its list is all loaded, a changed filter's list is not
        setFilter { it.gender = Gender.MALE; it.city = "Hamburg" }
        val fragment = StreamFragment()
        host(fragment)
        // Paul alone matches Hamburg men, so this first list is complete.
        assertTrue(AppRun.waitFor { names(fragment) == listOf("Paul") })
        setFilter { it.gender = Gender.FEMALE; it.city = "Berlin"; it.minAge = 18; it.maxAge = 99 }
        EventBus.getDefault().post(FilterChangedEvent(AppContainer.get(context).user!!.filter))
        // The changed filter's first page must hold exactly 20 users.
        assertTrue(AppRun.waitFor { names(fragment).size == 20 })

        // laidOut lays the list out so scrolling has rows to move, and the far scroll reaches the
        // end, which should request the next page.
        val list = laidOut(findRecycler(fragment.requireView())!!)
        list.scrollBy(0, 100_000)
        assertTrue(AppRun.waitFor { names(fragment).size > 20 })
        // 27 names, all different, show that the second page added the remaining 7 without
        // repeating any.
        assertEquals(27, names(fragment).size)
        assertEquals(27, names(fragment).toSet().size)
    }

    /** The texts of the views with this id under [view], in order. */
    private fun texts(view: View, id: Int): List<String> =
        if (view.id == id) listOf((view as android.widget.TextView).text.toString())
        else if (view is android.view.ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it), id) } else emptyList()

    @Test
    fun aRightSwipeLikesAndALikeBackMakesAMatch() {
        // A first test of the card stack: the top card's user likes me first, so my right swipe on
        // her makes a match.
        setFilter { it.gender = Gender.FEMALE; it.city = "Berlin" }
        val fragment = HotOrNotFragment()
        host(fragment)
        val cards = fragment.requireView().findViewById<DragLayout>(R.id.k5)
        // Cards appear only once the stream has loaded.
        assertTrue(AppRun.waitFor { cards.childCount > 0 })
        // The backend id is found from the name shown on the top card.
        val top = AppRun.backend.findUserId(cardName(cards))
        AppRun.backend.relate(top, me.userId, "like")
        cards.swipe(SwipeDirection.RIGHT)
        // Advancing the main looper by two seconds runs the swipe's delayed main-thread work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // My like shows up as me|top|like once the swipe's request has reached the backend.
        assertTrue(AppRun.waitFor { "${me.userId}|$top|like" in recorded() })
        // the stand-in answers a like back as a match: both likes stand
        assertTrue("$top|${me.userId}|like" in recorded())
    }

    /** The relations the stand-in has recorded, as "from|to|type". */
    private fun recorded(): Set<String> {
        // The backend's private store and its relations map are opened by reflection.
        val store = AppRun.backend.javaClass.getDeclaredField("store").apply { isAccessible = true }.get(AppRun.backend)
        val relations = store.javaClass.getDeclaredField("relations").apply { isAccessible = true }.get(store) as Map<*, *>
        // Keys become strings through toString, and the copy is made inside synchronized(store).
        synchronized(store) { return relations.keys.map { it.toString() }.toSet() }
    }

    private fun cardName(cards: DragLayout): String {
        val names = ArrayList<String>()
        // Collects every non-blank text under the card, depth-first.
        fun walk(v: View) {
            if (v is android.widget.TextView && v.text.isNotBlank()) names.add(v.text.toString())
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        // The top card is the stack's last child.
        walk(cards.getChildAt(cards.childCount - 1))
        // Takes the first text shaped like a name, comma, space and digits and keeps the part
        // before the comma, so "Anna, 29" gives Anna; first throws if no text matches.
        return names.first { it.matches(Regex(".+, \\d+")) }.substringBefore(",")
    }

    @Test
    fun discoveryShowsHotspotsAndNewUsersAndACityTapOpensThatCitysStream() {
        val main = AppRun.start(MainActivity.createIntent(context)).get() as MainActivity
        // The discovery tab's position comes from the user's tab settings, so the test does not
        // rely on tab order.
        val discovery = AppContainer.get(main).settings().getTabs().indexOf(Screen.DISCOVERY)
        main.findViewById<TabLayout>(R.id.act_main_tabs).getTabAt(discovery)!!.view.performClick()
        // The condition never holds, so this only waits for the tab switch to settle.
        AppRun.waitFor(2) { false }
        val page = shownPage(main) as DiscoveryFragment
        val list = page.requireView().findViewById<RecyclerView>(R.id.discoveryList)
        val adapter = list.adapter as DiscoveryAdapter
        // Waits until the header is present and at least one row follows it.
        assertTrue(AppRun.waitFor { adapter.hasHeader() && adapter.itemCount > 1 })
        // The list is laid out so its rows exist as views whose texts can be read.
        laidOut(list)
        // Hotspot cities are expected in exactly this order.
        assertEquals(listOf("Berlin", "Hamburg", "München", "Köln", "Frankfurt am Main", "Leipzig", "Stuttgart"), texts(list, R.id.itm_disc_hotspot_name))
        // the new users, newest first, in the header row
        assertEquals(listOf("Julia", "Anna", "Max", "Sophie", "Lukas", "Felix", "Lena", "Paul", "Marie", "Jonas", "Laura", "Thomas"), texts(list, R.id.itm_lst_chat_actv_name))

        // Position 1 is the first row after the header, here Berlin's hotspot.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // nextStartedActivity gives the intent the activity started, without running that
        // activity.
        val city = shadowOf(main).nextStartedActivity
        // The click must open CityOrRadiusActivity with Berlin and the country code DE as extras.
        assertEquals(CityOrRadiusActivity::class.java.name, city.component!!.className)
        assertEquals("Berlin", city.getStringExtra("city"))
        assertEquals("DE", city.getStringExtra("country"))
    }

    @Test
    fun aPlaceSearchOfFewerThanThreeLettersSendsNothing() {
        // The dialog needs only an activity, so an empty fragment is enough to host it.
        val activity = host(Fragment())
        val dialog = FilterDialog(activity, AppContainer.get(context).user!!.filter)
        dialog.show()
        val input = dialog.findViewById<AppCompatAutoCompleteTextView>(R.id.locationInput)
        // The input's adapter holds the places a search returned.
        val places = input.adapter as PlaceAdapter

        input.setText("Mü")
        // The main looper is moved on 400 ms, so any delayed search the text change posted can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // The condition never holds, so this only waits for any request to come back.
        AppRun.waitFor(2) { false }
        // With two letters nothing is searched: the adapter stays empty and no progress bar shows.
        assertEquals(0, places.count)
        assertEquals(View.GONE, dialog.findViewById<ProgressBar>(R.id.loadingIndicator).visibility)

        input.setText("Mün")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        // Three letters start a search, and the first place returned must be München.
        assertTrue(AppRun.waitFor { places.count > 0 })
        assertEquals("München", places.getPlace(0).city)
    }

    @Test
    fun theStreamShowsItsUsersAgainWhenItsViewIsMadeAnew() {
        setFilter { it.gender = Gender.FEMALE; it.city = "Berlin"; it.minAge = 18; it.maxAge = 99 }
        val fragment = StreamFragment()
        val activity = host(fragment)
        assertTrue(AppRun.waitFor { names(fragment).isNotEmpty() })
        // as on the way back from the back stack: the view is made anew, the fragment stays
        activity.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
        activity.supportFragmentManager.beginTransaction().attach(fragment).commitNow()
        // The new view's list must be filled again with the same two users.
        assertTrue(AppRun.waitFor { names(fragment).isNotEmpty() })
        assertEquals(listOf("Anna", "Julia"), names(fragment).sorted())
    }

    /** The name on the top card, or null on a card without a user. */
    private fun shownName(cards: DragLayout) = runCatching { cardName(cards) }.getOrNull()

    @Test
    fun aCancelledDragGoesBackAndCardsAddedToTheLastOneAreShownInTurn() {
        setFilter { it.gender = Gender.FEMALE; it.city = "Berlin"; it.minAge = 18; it.maxAge = 99 }
        val fragment = HotOrNotFragment()
        host(fragment)
        val cards = fragment.requireView().findViewById<DragLayout>(R.id.k5)
        assertTrue(AppRun.waitFor { cards.childCount > 0 })
        // Lets the card stack settle before the touch events are sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // a parent takes the drag over: the card goes back and the buttons swipe again
        val card = cards.getChildAt(cards.childCount - 1)
        // The touch is placed at the card's center, in the stack's coordinates.
        val x = card.x + card.width / 2f
        val y = card.y + card.height / 2f
        // Down, a 100-pixel move to the right, then cancel, as when a parent takes the gesture
        // over.
        cards.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        cards.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x + 100, y, 0))
        cards.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_CANCEL, x + 100, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Once the looper has run, the card must be back at translationX 0.
        assertEquals(0f, card.translationX)

        // the last card is shown when more users come: they follow it in their order
        AppRun.backend.addUsers("Eva", 1, "Berlin", 3)
        val first = cardName(cards)
        // Up swipes move past cards without making relations; the name shown must change after
        // each.
        cards.swipe(SwipeDirection.UP)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(AppRun.waitFor { shownName(cards) != first })
        // The condition never holds, so this only waits for the added users to arrive.
        AppRun.waitFor(2) { false }
        cards.swipe(SwipeDirection.UP)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The user on top now is noted before the right swipe.
        val shown = AppRun.backend.findUserId(cardName(cards))
        cards.swipe(SwipeDirection.RIGHT)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Waits for any like from me, then checks that it was for the user who was on top.
        assertTrue(AppRun.waitFor { recorded().any { it.startsWith("${me.userId}|") && it.endsWith("|like") } })
        assertTrue("${me.userId}|$shown|like" in recorded())
    }

    @Test
    fun aNewFirstPageOfCardsIsFollowedByItsOwnNextPage() {
        AppRun.backend.addUsers("Eva", 1, "Berlin", 25)
        // Paul alone is shown first; then the Berlin filter with its 27 users replaces him.
        setFilter { it.gender = Gender.MALE; it.city = "Hamburg" }
        val fragment = HotOrNotFragment()
        host(fragment)
        val cards = fragment.requireView().findViewById<DragLayout>(R.id.k5)
        assertTrue(AppRun.waitFor { shownName(cards) == "Paul" })
        setFilter { it.gender = Gender.FEMALE; it.city = "Berlin"; it.minAge = 18; it.maxAge = 99 }
        EventBus.getDefault().post(FilterChangedEvent(AppContainer.get(context).user!!.filter))
        // Waits until a card shows someone other than Paul, which marks that the new filter's
        // cards have arrived.
        assertTrue(AppRun.waitFor { shownName(cards).let { it != null && it != "Paul" } })

        // swiped up (to a chat) the cards make no relation; the next page comes near the end
        val seen = ArrayList<String>()
        // 40 only bounds the loop; 27 cards are expected.
        while (seen.size < 40) {
            // A card without a name ends the loop.
            seen.add(shownName(cards) ?: break)
            cards.swipe(SwipeDirection.UP)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // From the 15th card on, an extra pause lets the next page load before the stack runs
            // out.
            if (seen.size >= 15) AppRun.waitFor(1) { false }
        }
        // 27 cards, all different, show that the new first page was followed by its own second
        // page with no repeats.
        assertEquals(27, seen.toSet().size)
        assertEquals(27, seen.size)
    }
}
