/*
 * Drives RelationFragment in a bare FragmentActivity under Robolectric, against a backend started
 * anew before each test, and checks which user names its list shows for likes, visits and
 * favorites. Each test first creates relations on the backend, or through ProfileActivity's menu.
 * It then shows a fragment with show() and polls names() until the expected list appears. names()
 * reads the adapter's private entries field by reflection, so it depends on that field's name and
 * on its holding UserState items. show() keeps the activity controller in host, so a test can
 * pause and resume the fragment it showed last.
 */
package app.fragments

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import app.api.ForeignProfileRequest
import app.chat.RelationAdapter
import app.model.User
import app.model.UserState
import app.relations.ResultCallback
import app.relations.SyncRepository
import app.social.Gender
import app.social.RelationType
import com.alvira.datingapp.views.ProfileActivity
import com.alvira.datingapp.widgets.CustomRecyclerView
import com.google.gson.Gson
import com.hitperformance.whatsflirt.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import support.AppRun

/** The lists of likes, visitors and favorites. */
@RunWith(RobolectricTestRunner::class)
class RelationsTest {

    /**
     * The signed-up user whom every relation in these tests points at; setUp sets it fresh before
     * each test.
     */
    private lateinit var me: User

    @Before
    fun setUp() {
        // The backend is started before the sign-up, so the new account is made on this test's
        // backend.
        AppRun.startBackend()
        me = AppRun.signUp("relations@example.com", Gender.MALE)
    }

    /**
     * Controller of the activity that show() built last; only the newest is kept, so
     * host.pause().resume() reaches the last shown fragment.
     */
    private lateinit var host: ActivityController<FragmentActivity>

    private fun show(relation: RelationType): RelationFragment {
        // setup() takes the activity through create, start and resume before the fragment is
        // added.
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        host.get().setTheme(R.style.DefaultTheme)
        val fragment = RelationFragment.newInstance(relation)
        // commitNow adds the fragment at once, so its view exists when show returns and callers
        // can look up its list straight away.
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Suppress("UNCHECKED_CAST")
    private fun names(fragment: RelationFragment): List<String> {
        // The cast throws if the list's adapter is not a RelationAdapter.
        val adapter = fragment.requireView().findViewById<CustomRecyclerView>(R.id.recycler_view).adapter as RelationAdapter
        // entries is private, so reflection opens it; renaming that field breaks every name check
        // in this class.
        val field = RelationAdapter::class.java.getDeclaredField("entries").apply { isAccessible = true }
        // Only names are compared, so two different users with the same name count as the same
        // entry.
        return (field.get(adapter) as List<UserState>).map { it.user.name }
    }

    @Test
    fun aLikeAndAVisitAppearInTheirLists() {
        // relate takes the acting user, the target and the kind; here Anna likes me and Lena
        // visits my profile.
        AppRun.backend.relate(AppRun.backend.findUserId("anna@example.com"), me.userId, "like")
        AppRun.backend.relate(AppRun.backend.findUserId("lena@example.com"), me.userId, "profile")

        val likes = show(RelationType.GET_LIKE)
        // The fragment loads asynchronously, so the list is polled; the exact list also shows that
        // Lena's visit is not among the likes.
        assertTrue(AppRun.waitFor { names(likes) == listOf("Anna") })
        val visits = show(RelationType.GET_VISIT)
        assertTrue(AppRun.waitFor { names(visits) == listOf("Lena") })
    }

    @Test
    fun aFavoriteRemovedOnTheProfileLeavesTheFavorites() {
        val context = RuntimeEnvironment.getApplication()
        // Anna's full profile is fetched so that ProfileActivity can get her as a JSON string
        // under the key user.
        val anna = AppRun.send(ForeignProfileRequest(context, AppRun.backend.findUserId("anna@example.com")))
        val intent = Intent(context, ProfileActivity::class.java).putExtra("user", Gson().toJson(anna))
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, intent).setup().get()
        // The toolbar menu's items are triggered directly with performIdentifierAction instead of
        // by clicks.
        val menu = profile.findViewById<Toolbar>(R.id.act_prof_toolbar).menu
        // The condition never holds, so this call only waits, giving the profile time to load
        // before its favorite item is used.
        AppRun.waitFor(3) { false }
        // fav adds Anna to the favorites; the removal below uses the other item id, fav_active.
        menu.performIdentifierAction(R.id.fav, 0)
        val favorites = show(RelationType.FAVORITE)
        assertTrue(AppRun.waitFor { names(favorites) == listOf("Anna") })

        menu.performIdentifierAction(R.id.fav_active, 0)
        AppRun.waitFor(3) { false }
        // back on the list, it reloads
        host.pause().resume()
        // Only after the reload may the list be empty; before it, the removed favorite can still
        // show.
        assertTrue(AppRun.waitFor { names(favorites).isEmpty() })
    }

    @Test
    fun withoutRelationsTheEmptyStateShows() {
        val favorites = show(RelationType.FAVORITE)
        // The empty state must become visible, and then the list must hold no names at all.
        assertTrue(AppRun.waitFor {
            favorites.requireView().findViewById<View>(R.id.empty_state).visibility == View.VISIBLE
        })
        assertEquals(emptyList<String>(), names(favorites))
    }

    @Test
    fun afterTheSyncEachLikerStandsOnceAndTheNextPageLoads() {
        // Adds Fan1 to Fan25; with Anna and Julia, 27 users like me, more than the first 20 the
        // list shows.
        AppRun.backend.addUsers("Fan", 1, "Berlin", 25)
        val likers = listOf("Anna", "Julia") + (1..25).map { "Fan$it" }
        for (name in likers) AppRun.backend.relate(AppRun.backend.findUserId(name), me.userId, "like")
        // the start's sync stores the likes, stamped with the phone's time
        var synced = false
        // The sync is started directly, and its callback only records that it ended, whatever the
        // result.
        SyncRepository(RuntimeEnvironment.getApplication()).sync(object : ResultCallback<Boolean>() {
            override fun onAnyResult(result: Boolean) { synced = true }
        })
        // The list is shown only after the sync, so the likes it stored locally and the server's
        // pages meet in one list.
        assertTrue(AppRun.waitFor { synced })

        val likes = show(RelationType.GET_LIKE)
        // The condition never holds, so the second waitFor only pauses and lets late loads land;
        // equal set and list sizes then mean that no liker appears twice.
        assertTrue(AppRun.waitFor { names(likes).size >= 20 })
        AppRun.waitFor(2) { false }
        assertEquals(names(likes).toSet().size, names(likes).size)
        // the end of the list, laid out anew as a device's frames do, loads a next page (stored entries, then the
        // server's) until all likers stand
        val list = likes.requireView().findViewById<CustomRecyclerView>(R.id.recycler_view)
        // Each poll lays the list out again and scrolls far past its end, which should load the
        // next page; it repeats until all 27 likers show.
        assertTrue(AppRun.waitFor { AppRun.laidOut(list).scrollBy(0, 100_000); names(likes).size >= likers.size })
        AppRun.waitFor(2) { false }
        // Set equality shows that every liker is present, and the equal count then rules out
        // duplicates.
        assertEquals(likers.toSet(), names(likes).toSet())
        assertEquals(likers.size, names(likes).size)
    }
}
