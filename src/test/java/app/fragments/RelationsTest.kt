package app.fragments

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.chat.RelationAdapter
import app.model.User
import app.model.UserState
import app.social.Gender
import app.social.RelationType
import com.alvira.datingapp.widgets.CustomRecyclerView
import com.hitperformance.whatsflirt.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import support.AppRun

/** The lists of likes, visitors and favorites. */
@RunWith(RobolectricTestRunner::class)
class RelationsTest {

    private lateinit var me: User

    @Before
    fun setUp() {
        AppRun.startBackend()
        me = AppRun.signUp("relations@example.com", Gender.MALE)
    }

    private fun show(relation: RelationType): RelationFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(R.style.DefaultTheme)
        val fragment = RelationFragment.newInstance(relation)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Suppress("UNCHECKED_CAST")
    private fun names(fragment: RelationFragment): List<String> {
        val adapter = fragment.requireView().findViewById<CustomRecyclerView>(R.id.recycler_view).adapter as RelationAdapter
        val field = RelationAdapter::class.java.getDeclaredField("entries").apply { isAccessible = true }
        return (field.get(adapter) as List<UserState>).map { it.user.name }
    }

    @Test
    fun aLikeAndAVisitAppearInTheirLists() {
        AppRun.backend.relate(AppRun.backend.findUserId("anna@example.com"), me.userId, "like")
        AppRun.backend.relate(AppRun.backend.findUserId("lena@example.com"), me.userId, "profile")

        val likes = show(RelationType.GET_LIKE)
        assertTrue(AppRun.waitFor { names(likes) == listOf("Anna") })
        val visits = show(RelationType.GET_VISIT)
        assertTrue(AppRun.waitFor { names(visits) == listOf("Lena") })
    }

    @Test
    fun withoutRelationsTheEmptyStateShows() {
        val favorites = show(RelationType.FAVORITE)
        assertTrue(AppRun.waitFor {
            favorites.requireView().findViewById<View>(R.id.empty_state).visibility == View.VISIBLE
        })
        assertEquals(emptyList<String>(), names(favorites))
    }
}
