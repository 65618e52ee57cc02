/*
 * Drives the navigation drawer: it fills the header image, the user summary and the list of Screen
 * targets, then forwards each pick to the DrawerTargetListener after closing the drawer. It is
 * also the listener for its own SideMenuAdapter, so list taps go through onTargetSelected into the
 * same selectTarget path as header clicks. The coins, profile and edit click handlers are attached
 * only inside UserRepository's onFirstResult, so those areas do nothing until the user has loaded.
 * updateBadges and refreshTarget push counts and the current selection into the adapter.
 */
package app.profile

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.SideMenuAdapter
import app.dialogs.DateUtils
import com.alvira.datingapp.storage.model.ViewSettings
import app.model.User
import app.navigation.Screen
import app.relations.ResultCallback
import app.relations.UserRepository
import com.hitperformance.whatsflirt.R.id as ViewIds
import com.alvira.datingapp.widgets.NetworkImage
import com.google.android.material.floatingactionbutton.FloatingActionButton

class SideMenu(private val context: Context, val drawer: DrawerLayout, private val targets: ArrayList<Screen>, private val listener: DrawerTargetListener, private val settings: ViewSettings) : DrawerTargetListener {

    private val adapter: SideMenuAdapter

    init {
        // Passing this as the adapter's listener routes list taps back through onTargetSelected.
        adapter = SideMenuAdapter(context, targets, this, settings.isDarkStyle(), settings.game)
        // Header image from the settings
        drawer.findViewById<ImageView>(ViewIds.incl_side_menu_headerImage).setImageResource(settings.menuHeaderImage())

        UserRepository(context).loadUser(object : ResultCallback<User>() {
            override fun onFirstResult(data: User) {
                bindUser(data)
                // Both the coins row and its button lead to the same COINS screen.
                drawer.findViewById<LinearLayout>(ViewIds.incl_side_menu_coinsLayout).setOnClickListener { selectTarget(Screen.COINS) }
                drawer.findViewById<TextView>(ViewIds.incl_side_menu_coinsButton).setOnClickListener { selectTarget(Screen.COINS) }
                drawer.findViewById<View>(ViewIds.incl_side_menu_profile).setOnClickListener { selectTarget(Screen.MY_PROFILE) }
                drawer.findViewById<FloatingActionButton>(ViewIds.incl_side_menu_editButton).setOnClickListener { selectTarget(Screen.MY_PROFILE_EDIT) }
            }
        })

        drawer.findViewById<RecyclerView>(ViewIds.incl_side_menu_list).layoutManager = LinearLayoutManager(context)
        drawer.findViewById<RecyclerView>(ViewIds.incl_side_menu_list).adapter = adapter
    }

    private fun selectTarget(target: Screen) {
        // The drawer is closed before the listener runs, so the new screen appears with the drawer
        // sliding shut.
        drawer.closeDrawer(Gravity.LEFT)
        listener.onTargetSelected(target)
    }

    override fun onTargetSelected(target: Screen) {
        selectTarget(target)
    }

    /**
     * One chat count feeds two chat screens, and the combined entry shows the sum: 3 likes and 2
     * visits give LIKES_VISITS a badge of 5.
     */
    fun updateBadges(chat_count: Int, visit_count: Int, like_count: Int, notification_count: Int, quizzes_available: Int) {
        adapter.updateCounter(Screen.CHATLIST, chat_count)
        adapter.updateCounter(Screen.ACTIVE_CHAT_CHATLIST, chat_count)
        adapter.updateCounter(Screen.VISITORS, visit_count)
        adapter.updateCounter(Screen.LIKES, like_count)
        adapter.updateCounter(Screen.LIKES_VISITS, like_count + visit_count)
        adapter.updateCounter(Screen.NOTIFICATIONS, notification_count)
        adapter.updateCounter(Screen.GAME, quizzes_available)
    }

    fun refreshTarget(target: Screen) {
        adapter.setSelectedTarget(target)
    }

    /**
     * Any exception from the drawer calls is swallowed, leaving the drawer as it was.
     */
    fun toggleDrawer() {
        try {
            if (!drawer.isDrawerOpen(Gravity.LEFT)) {
                drawer.openDrawer(Gravity.LEFT)
            } else {
                drawer.closeDrawer(Gravity.LEFT)
            }
        } catch (e: Exception) {
            // drawer state errors are ignored
        }

    }

    /**
     * Public so callers can refresh the summary later, for example after the coin count changes.
     */
    fun bindUser(user: User) {
        val photo = drawer.findViewById<NetworkImage>(ViewIds.incl_side_menu_userImage)
        photo.loadImage(user)
        drawer.findViewById<TextView>(ViewIds.incl_side_menu_coins).text = user.coinsCount.toString()
        val age = DateUtils.getAge(user.birthday)
        // The age suffix appears only when getAge returns more than 0. Age 25 gives "name, 25",
        // and age 0 gives just the name.
        drawer.findViewById<TextView>(ViewIds.incl_side_menu_userName).text = "" + user.name + if (age > 0) ", $age" else ""
    }
}
