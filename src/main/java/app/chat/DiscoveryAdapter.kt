/*
 * Shows an optional header row that holds a horizontal list of users, then one tile per hotspot.
 * setItems and setUsers replace their lists and notify. The header row exists only while the user
 * list is non-empty, so every position after it is shifted by headerCount(). A single
 * NewUsersAdapter reads the same users list for the header's inner list, which is why setUsers
 * notifies both adapters. A tap on a tile posts a navigation event on EventBus; a tap on a user
 * launches the profile.
 */
package app.chat

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.events.NavigationEvent
import app.model.User
import app.navigation.Screen
import com.alvira.datingapp.storage.model.Hotspot
import com.alvira.datingapp.storage.model.ViewSettings
import com.alvira.datingapp.views.BaseProfileActivity
import com.alvira.datingapp.widgets.NetworkImage
import com.hitperformance.whatsflirt.R
import com.hitperformance.whatsflirt.R.id as ViewIds
import org.greenrobot.eventbus.EventBus

/**
 * The discovery grid (2 columns): a header row with the new users (horizontal list, a tap opens the
 * profile), then one tile per hotspot city (a tap opens the city's users: DISCOVERY_CITY with
 * city and country).
 */
class DiscoveryAdapter(private val context: Context, private val settings: ViewSettings) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val items = ArrayList<Hotspot>()
    private val users = ArrayList<User>()
    /**
     * One instance serves every header row this adapter creates and reads users directly, so it
     * must be notified whenever that list changes.
     */
    private val usersAdapter = NewUsersAdapter()

    fun setItems(items: List<Hotspot>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setUsers(users: List<User>) {
        this.users.clear()
        this.users.addAll(users)
        usersAdapter.notifyDataSetChanged()
        // The outer list is notified too, because going from no users to some users adds the
        // header row, and going back removes it.
        notifyDataSetChanged()
    }

    /** The first row holds the new users. */
    fun hasHeader(): Boolean = users.isNotEmpty()

    /**
     * True with users but no hotspots: that case shows a single row, the header.
     */
    fun hasContent(): Boolean = items.isNotEmpty() || users.isNotEmpty()

    private fun headerCount() = if (hasHeader()) 1 else 0

    /**
     * For example, 4 hotspots and 2 users give 5 rows; 4 hotspots and no users give 4.
     */
    override fun getItemCount(): Int = items.size + headerCount()

    override fun getItemViewType(position: Int): Int = if (position < headerCount()) TYPE_USERS else TYPE_HOTSPOT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_USERS) {
            val view = inflater.inflate(R.layout.item_nested_recyclerview, parent, false)
            val list = view.findViewById<RecyclerView>(ViewIds.itm_nsted_recyl_nestedListView)
            list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            list.adapter = usersAdapter
            // The header holder has no bind step: its content comes from usersAdapter, which is
            // attached when the holder is created, so onBindViewHolder leaves it alone.
            object : RecyclerView.ViewHolder(view) {}
        } else {
            HotspotHolder(inflater.inflate(R.layout.item_discovery_hotspot, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HotspotHolder) {
            // With a header, position 1 binds items[0]; without one, position 1 binds items[1].
            holder.bind(items[position - headerCount()])
        }
    }

    inner class HotspotHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val image: NetworkImage = view.findViewById(ViewIds.itm_disc_hotspot_image)
        private val name: TextView = view.findViewById(ViewIds.itm_disc_hotspot_name)
        private var item: Hotspot? = null

        init {
            view.setOnClickListener {
                // item is null until bind has run, and a click in that state does nothing.
                item?.let {
                    val params = Bundle()
                    params.putString("city", it.city)
                    params.putString("country", it.country)
                    EventBus.getDefault().post(NavigationEvent(Screen.DISCOVERY_CITY, params))
                }
            }
        }

        fun bind(item: Hotspot) {
            this.item = item
            image.setImageUrl(item.image)
            name.text = item.city
        }
    }

    private inner class NewUsersAdapter : RecyclerView.Adapter<UserHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserHolder =
            UserHolder(inflater.inflate(R.layout.item_list_chat_active, parent, false))

        override fun onBindViewHolder(holder: UserHolder, position: Int) = holder.bind(users[position])

        override fun getItemCount(): Int = users.size
    }

    private inner class UserHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val image: NetworkImage = view.findViewById(ViewIds.itm_lst_chat_actv_image)
        private val name: TextView = view.findViewById(ViewIds.itm_lst_chat_actv_name)
        private val online: ImageView = view.findViewById(ViewIds.itm_lst_chat_actv_online)
        private var user: User? = null

        init {
            view.setOnClickListener { user?.let { BaseProfileActivity.launch(context, settings, it) } }
        }

        fun bind(user: User) {
            this.user = user
            image.loadImage(user)
            name.text = user.name
            // GONE instead of INVISIBLE, so the indicator takes no space for offline users.
            online.visibility = if (user.isOnline) View.VISIBLE else View.GONE
        }
    }

    private companion object {
        const val TYPE_USERS = 0
        const val TYPE_HOTSPOT = 1
    }
}
