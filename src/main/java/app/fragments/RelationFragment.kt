/*
 * Shows a two-column, paged grid of users for one RelationType taken from the fragment arguments,
 * with an empty-state title, text and icon chosen per type. Every onResume starts a background
 * status refresh and reloads from offset 0. When the list nears its end, the CustomRecyclerView
 * load-next listener fetches more from the adapter's last offset. RelationPageCallback writes each
 * result into the adapter and calls setLoading, which switches between the progress bar, the list
 * and the empty state. While the fragment is started, a RelationChangedEvent of the same type
 * updates that user in place.
 */
package app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import app.chat.RelationAdapter
import app.model.UserState
import app.relations.ProfileListRepository
import app.relations.ResultCallback
import app.events.RelationChangedEvent
import com.alvira.datingapp.widgets.CustomRecyclerView
import com.hitperformance.whatsflirt.R
import app.social.RelationType
import app.state.AppContainer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alvira.datingapp.network.response.model.PagedResult

class RelationFragment : BaseFragment() {


    /**
     * Assigned in onViewCreated, and only when an activity is attached. onResume, onMessageEvent
     * and setStatus all read it afterwards.
     */
    private lateinit var relation: RelationType
    private lateinit var dataManager: ProfileListRepository
    private var adapter: RelationAdapter? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        startStatusUpdate()
        loadNextPage(true)
    }

    //region life cycle
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }
    //endregion

    //region view creation
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            // A missing key falls back to GET_VISIT. If arguments itself is null, relStr is null
            // and `!!` throws. valueOf throws for a name that is not a RelationType.
            var relStr = arguments?.getString(ARG_RELATION, RelationType.GET_VISIT.toString())
            relation = RelationType.valueOf(relStr!!)

            dataManager = ProfileListRepository(it)

            // Relation types not listed here keep the layout's own empty-state content.
            when (relation) {
                RelationType.FAVORITE -> {
                    requireView().findViewById<TextView>(R.id.empty_state_title).text =
                        getString(R.string.favorites)
                    requireView().findViewById<TextView>(R.id.empty_state_body).text =
                        getString(R.string.favorites_empty)
                    requireView().findViewById<ImageView>(R.id.empty_state_icon).setImageResource(
                        R.drawable.star
                    )
                }
                RelationType.GET_LIKE -> {
                    requireView().findViewById<TextView>(R.id.empty_state_title).text =
                        getString(R.string.empty_likes_title)
                    requireView().findViewById<TextView>(R.id.empty_state_body).text =
                        getString(R.string.empty_likes_body)
                    requireView().findViewById<ImageView>(R.id.empty_state_icon).setImageResource(
                        R.drawable.heart
                    )
                }
                RelationType.GET_VISIT -> {
                    // The body string contains a placeholder, which is replaced by the real app
                    // name.
                    val placeholderAppName = getString(R.string.placeholder_app_name)
                    val appName = getString(R.string.app_name)
                    requireView().findViewById<TextView>(R.id.empty_state_title).text =
                        getString(R.string.empty_visitors_title)
                    requireView().findViewById<TextView>(R.id.empty_state_body).text =
                        getString(R.string.empty_visitors_body).replace(
                            placeholderAppName,
                            appName
                        )
                    requireView().findViewById<ImageView>(R.id.empty_state_icon).setImageResource(
                        R.drawable.eye
                    )
                }
                else -> {}
            }

            requireView().findViewById<CustomRecyclerView>(R.id.recycler_view)
                .setLayoutManager(GridLayoutManager(it, 2))

            adapter = RelationAdapter(requireContext(), appSettings, 0, 2)
            requireView().findViewById<CustomRecyclerView>(R.id.recycler_view)
                .setAdapter(adapter)

            // Scrolling near the end requests the next page, which starts from the adapter's last
            // offset.
            requireView().findViewById<CustomRecyclerView>(R.id.recycler_view)
                .setOnLoadNextListener(object : CustomRecyclerView.OnLoadNextListener {
                    override fun onLoadNext() {
                        loadNextPage()
                    }
                })
        }
    }
    //endregion

    //region page loading
    private fun loadNextPage(refresh: Boolean = false) {
        // Before onViewCreated has created the adapter, nothing is loaded.
        if (adapter != null) {
            // The full-screen progress bar is shown only while the list is empty. Otherwise only
            // the recycler's own loading state is set.
            setLoading(adapter!!.itemCount <= 0)
            // A refresh starts at offset 0. Otherwise loading continues from lastOffset, 20
            // entries per request.
            dataManager.loadByState(relation, if (refresh) 0L else adapter!!.lastOffset(), 20,
                RelationPageCallback(refresh, adapter!!, this))
        }
    }

    /**
     * refresh is mutable because a single request can deliver more than one result and only the
     * first one may clear the list.
     */
    private class RelationPageCallback(var refresh: Boolean,
                                       val adapter: RelationAdapter,
                                       val fragment: RelationFragment) :
        ResultCallback<PagedResult<UserState>>() {
        /**
         * Marks the list as not fully loaded, so scrolling can request again, and ends the loading
         * state.
         */
        override fun onFinish() {
            (fragment.view?.findViewById(R.id.recycler_view) as CustomRecyclerView?)
                ?.setAllLoaded(false)
            fragment.setLoading(false)
        }

        override fun onAnyResult(data: PagedResult<UserState>) {
            // On a refresh, the existing items are cleared just before the first new batch is
            // added.
            if (refresh) adapter.clearItems()
            // the server's rest of a page follows the stored entries of the same page
            refresh = false

            adapter.addItems(data.items)

            (fragment.view?.findViewById(R.id.recycler_view) as CustomRecyclerView?)
                ?.setAllLoaded(data.allLoaded)
            // Runs after addItems, so the empty check in setLoading sees the new item count.
            fragment.setLoading(false)
        }
    }

    /**
     * Has three outcomes: loading shows only the progress bar; done with zero items shows only the
     * empty state; done with items shows only the list.
     */
    private fun setLoading(value: Boolean) {

        (view?.findViewById(R.id.recycler_view) as CustomRecyclerView?)?.setLoading(value)
        if (!value) {
            if (adapter == null || adapter!!.getItemCount() <= 0) {
                (view?.findViewById(R.id.progress_bar) as ProgressBar?)?.visibility =
                    View.INVISIBLE
                (view?.findViewById(R.id.recycler_view) as CustomRecyclerView?)?.visibility =
                    View.INVISIBLE
                (view?.findViewById(R.id.empty_state) as LinearLayout?)?.visibility = View.VISIBLE
            } else {
                (view?.findViewById(R.id.progress_bar) as ProgressBar?)?.visibility =
                    View.INVISIBLE
                (view?.findViewById(R.id.recycler_view) as CustomRecyclerView?)?.visibility =
                    View.VISIBLE
                (view?.findViewById(R.id.empty_state) as LinearLayout?)?.visibility =
                    View.INVISIBLE
            }
        } else {
            (view?.findViewById(R.id.progress_bar) as ProgressBar?)?.visibility = View.VISIBLE
            (view?.findViewById(R.id.recycler_view) as CustomRecyclerView?)?.visibility =
                View.INVISIBLE
            (view?.findViewById(R.id.empty_state) as LinearLayout?)?.visibility = View.INVISIBLE
        }
    }
    //endregion


    //region status update
    private fun startStatusUpdate() {
        // setStatus runs on a new background thread and reads only the fragment's activity and
        // relation.
        Thread { setStatus(this) }.start()
    }

    private fun setStatus(fragment: RelationFragment) {
        val activity = fragment.activity

        if (activity != null) {
            // Only likes and visits trigger a loader call, so FAVORITE refreshes nothing here.
            if (fragment.relation == RelationType.GET_LIKE) {
                AppContainer.get(activity).dataLoader.loadLikes(activity)
            } else if (fragment.relation == RelationType.GET_VISIT) {
                AppContainer.get(activity).dataLoader.loadVisits(activity)
            }
        }
    }
    //endregion

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_relation, container, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RelationChangedEvent) {
        // Events for other relation types are ignored, so each tab reacts only to its own list.
        if (event.relationType == relation) {
            startStatusUpdate()
            adapter?.updateUser(event.user)
        }
    }

    companion object {


        private val ARG_RELATION = "relation"

        /**
         * Exposes the argument key that newInstance writes and onViewCreated reads.
         */
        val key: String
            get() = ARG_RELATION

        fun newInstance(relation: RelationType): RelationFragment {

            val bundle = Bundle()
            // Stores the type as a string, which onViewCreated turns back into a RelationType with
            // valueOf.
            bundle.putString(key, relation.toString())

            val fragment = RelationFragment()
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
