/*
 * Shows a paged stream of users in a grid whose layout manager and RelationAdapter are built
 * lazily when the first page arrives. loadStream from BaseFilterFragment starts the loading, and
 * this class responds through its onLoadStarted, onPageLoaded, onNetworkError and onRetryRequired
 * overrides, where a page of 0 or less means the first page. When the list asks for more, the next
 * load gets the adapter's user count, and the scroll direction slides the filter and game buttons
 * in or out. A coin-package header is refreshed on resume, on every first page and on
 * BonusChangedEvent, and relation states are updated from match notifications and activity
 * results.
 */
package app.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
import androidx.recyclerview.widget.RecyclerView
import com.arasthel.spannedgridlayoutmanager.SpannedGridLayoutManager
import com.alvira.datingapp.widgets.CustomRecyclerView
import com.alvira.datingapp.widgets.CustomRecyclerView.OnLoadNextListener
import com.alvira.datingapp.widgets.CustomRecyclerView.OnScrollDirectionChangedListener
import com.alvira.datingapp.widgets.CustomRecyclerView.ScrollDirection
import com.alvira.datingapp.widgets.SpacingDecoration
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.hitperformance.whatsflirt.R
import app.model.CoinPackage
import app.model.User
import app.chat.RelationAdapter
import app.dialog.GameDialog
import app.profile.MenuBinder
import app.dialogs.AnimationUtils
import app.push.NotificationType
import app.social.AccountState
import app.social.RelationType
import com.arasthel.spannedgridlayoutmanager.SpanSize
import com.hitperformance.whatsflirt.R.id as ViewIds
import app.events.BonusChangedEvent
import app.events.NotificationEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StreamFragment : BaseFilterFragment() {
    /**
     * Assigned in onCreateView, which runs before onViewCreated, so onViewCreated can use it
     * without a check.
     */
    private lateinit var listView: CustomRecyclerView

    override fun onResume() {
        super.onResume()
        // If the adapter does not exist yet, updateHeader only scrolls the still-empty list to the
        // top.
        updateHeader(MenuBinder.getBonus(requireContext()))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity: FragmentActivity? = getActivity()

        if (activity != null) {
            listView.setOnLoadNextListener(object : OnLoadNextListener {
                override fun onLoadNext() {
                    // Passes how many users are already loaded. streamAdapter is asserted non-null
                    // here, and it exists only after the first onPageLoaded, which is when the
                    // list gets its adapter.
                    loadStream(streamAdapter!!.getUserCount())
                }
            })

            listView.setOnScrollDirectionChangedListener(object : OnScrollDirectionChangedListener {
                override fun onScrollDirectionChanged(direction: ScrollDirection) {
                    // Scrolling up brings the floating buttons in, and scrolling down hides them.
                    animateButtons(direction == ScrollDirection.UP)
                }
            })

            requireView().findViewById<FloatingActionButton>(ViewIds.streamFilterButton).setOnClickListener {
                openFilter(it)
            }
            // The game button and badge stay hidden until onDataReady reports an active game.
            requireView().findViewById<FloatingActionButton>(ViewIds.streamGameButton).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(ViewIds.streamGameBadge).visibility = View.GONE

            val listener: View.OnClickListener = View.OnClickListener {
                GameDialog(requireContext()).show()
            }

            requireView().findViewById<FloatingActionButton>(ViewIds.streamGameButton).setOnClickListener(listener)
            requireView().findViewById<AppCompatTextView>(ViewIds.streamGameBadge).setOnClickListener(listener)

            // Requests the first page, and its results come back through the overrides below.
            loadStream()
        }
    }

    override fun onDataReady(isActive: Boolean, amount: Int) {
        super.onDataReady(isActive, amount)

        // Example: active with amount 3 shows the button and a badge reading 3; active with 0
        // shows only the button; inactive hides both. animateButtons relies on the "0" text to
        // leave the badge alone.
        requireView().findViewById<FloatingActionButton>(ViewIds.streamGameButton).visibility = if (isActive) View.VISIBLE else View.GONE
        requireView().findViewById<FloatingActionButton>(ViewIds.streamGameButton).setImageResource(getConfig().game.getIcon())
        requireView().findViewById<AppCompatTextView>(ViewIds.streamGameBadge).text = amount.toString()
        requireView().findViewById<AppCompatTextView>(ViewIds.streamGameBadge).visibility = if (isActive && amount > 0) View.VISIBLE else View.GONE
    }

    override fun onNetworkError(page: Int) {
        val errorLayout: LinearLayout? = view?.findViewById(ViewIds.streamErrorLayout)

        errorLayout?.visibility = View.VISIBLE
        // Whatever page failed, the error layout replaces both the list and the spinner.
        listView.visibility = View.GONE
        view?.findViewById<ProgressBar>(ViewIds.streamProgress)?.visibility = View.GONE
    }

    override fun onLoadStarted(page: Int) {
        val adapter: RelationAdapter? = streamAdapter

        if (adapter != null) {
            // A first-page load clears old items. The spinner replaces the list only when no users
            // are left, so later pages load under the list that is already visible.
            if (page <= 0) {
                adapter.clearItems()
            }
            if (adapter.getUserCount() <= 0) {
                requireView().findViewById<ProgressBar>(ViewIds.streamProgress).visibility = View.VISIBLE
                listView.visibility = View.INVISIBLE
            }
        }

        requireView().findViewById<LinearLayout>(ViewIds.streamErrorLayout).visibility = View.GONE
    }

    override fun onPageLoaded(users: List<User>, page: Int, hasNextPage: Boolean) {
        val activity: FragmentActivity? = getActivity()

        if (activity != null) {
            // Built only once. Once the adapter is attached, later pages skip straight to adding
            // users.
            if (listView.adapter == null) {
                val numColumns: Int = getConfig().getStreamSpanCount()
                val layoutManager: GridLayoutManager =
                    GridLayoutManager(requireContext(), numColumns)
                layoutManager.setSpanSizeLookup(object : SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // streamAdapter is read at lookup time, so this works even though the
                        // adapter is assigned only below. Positions without a span fall back to
                        // one column.
                        return streamAdapter?.getSpan(position)?.getColumnSpan() ?: 1
                    }
                })

                var manager: RecyclerView.LayoutManager = layoutManager

                // Any tiled mode above 0 switches to SpannedGridLayoutManager, which uses full row
                // and column spans, and adds spacing between tiles. The plain grid built above is
                // then dropped.
                if (getConfig().getTiledStreamMode() > 0) {
                    val spannedGridLayoutManager: SpannedGridLayoutManager =
                        SpannedGridLayoutManager(SpannedGridLayoutManager.Orientation.VERTICAL, numColumns)

                    spannedGridLayoutManager.spanSizeLookup = SpannedGridLayoutManager.SpanSizeLookup { position ->
                        return@SpanSizeLookup streamAdapter?.getSpan(position) ?: SpanSize(
                            1,
                            1
                        )
                    }

                    listView.addItemDecoration(SpacingDecoration(activity))

                    manager = spannedGridLayoutManager
                }

                // The adapter gets the same column count and tiled mode that were used to choose
                // the layout manager above.
                streamAdapter = RelationAdapter(activity, getConfig(), getConfig().getTiledStreamMode(), numColumns)

                listView.layoutManager = manager
                listView.adapter = streamAdapter
            }

            // A first page clears the items, turns paging back on and refreshes the header.
            if (page <= 0) {
                streamAdapter?.clearItems()
                listView.setAllLoaded(false)

                updateHeader(MenuBinder.getBonus(requireContext()))
            }

            // A page with fewer than 20 users counts as the last one: 20 users keep paging on,
            // while 13 stop it. This runs after the reset above, so a short first page also ends
            // paging.
            if (users.size < 20) {
                listView.setAllLoaded(true)
            }

            streamAdapter?.addUsers(users)

            view?.findViewById<ProgressBar>(ViewIds.streamProgress)?.visibility = View.INVISIBLE

            listView.visibility = View.VISIBLE
            listView.setLoading(false)
        }
    }

    override fun onRetryRequired(page: Int) {
        // For later pages only the loading flag is cleared. For the first page the spinner is also
        // hidden and the list shown again.
        listView.setLoading(false)

        if (page <= 0) {
            view?.findViewById<ProgressBar>(ViewIds.streamProgress)?.visibility = View.INVISIBLE
            listView.visibility = View.VISIBLE
        }
    }

    /**
     * ThreadMode.MAIN delivers these events on the main thread, so views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BonusChangedEvent) {
        updateHeader(event.bonus)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NotificationEvent) {
        // Only MATCH notifications change the stream, setting the notified user's relation to
        // MATCH, and nothing happens before the adapter exists.
        if (event.data.getType() == NotificationType.MATCH) {
            if (streamAdapter != null) {
                streamAdapter!!.updateRelation(event.data.getUserId(), RelationType.MATCH)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 5 with RESULT_OK and both extras updates one user's relation. The state
        // extra must be the name of a RelationType constant, such as "MATCH", because valueOf
        // throws for any other text.
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            if (streamAdapter != null) {
                if (data != null && data.hasExtra("userId") && data.hasExtra(
                        "state"
                    )
                ) {
                    streamAdapter!!.updateRelation(
                        data.getStringExtra("userId")!!,
                        RelationType.valueOf(data.getStringExtra("state")!!)
                    )
                }
            }
        }


        // The base class receives every result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_stream, container, false)

        listView = view.findViewById(R.id.frgmt_strm_listView)

        // The layout id is replaced with a generated one, so later code must use listView instead
        // of looking up frgmt_strm_listView.
        listView.id = ViewCompat.generateViewId()

        return view
    }

    private fun animateButtons(isAsc: Boolean) {
        val visibility: Int = if (isAsc) View.VISIBLE else View.GONE

        // Animates only when the target visibility differs from the filter button's current one,
        // so repeated events for the same direction do nothing. The filter button's state stands
        // in for all three buttons.
        if (visibility != requireView().findViewById<FloatingActionButton>(ViewIds.streamFilterButton).visibility) {
            if (isAsc) {
                AnimationUtils.instance.animateIn(
                    requireContext(),
                    requireView().findViewById(ViewIds.streamFilterButton),
                    R.anim.slide_in_right
                )
            } else {
                AnimationUtils.instance.animateOut(
                    requireContext(),
                    requireView().findViewById(ViewIds.streamFilterButton),
                    R.anim.slide_out_right
                )
            }

            // The game button and badge move only when a game is available. A badge reading "0" is
            // left alone, matching onDataReady, which hides the badge in that case.
            if (isGameAvailable()) {
                if (isAsc) {
                    AnimationUtils.instance.animateIn(
                        requireContext(),
                        requireView().findViewById(ViewIds.streamGameButton),
                        R.anim.slide_in_left
                    )

                    if (requireView().findViewById<AppCompatTextView>(ViewIds.streamGameBadge).text != "0") {
                        AnimationUtils.instance.animateIn(
                            requireContext(),
                            requireView().findViewById(ViewIds.streamGameBadge),
                            R.anim.slide_in_left
                        )
                    }
                } else {
                    AnimationUtils.instance.animateOut(
                        requireContext(),
                        requireView().findViewById(ViewIds.streamGameButton),
                        R.anim.slide_out_left
                    )

                    if (requireView().findViewById<AppCompatTextView>(ViewIds.streamGameBadge).text != "0") {
                        AnimationUtils.instance.animateOut(
                            requireContext(),
                            requireView().findViewById(ViewIds.streamGameBadge),
                            R.anim.slide_out_left
                        )
                    }
                }
            }
        }
    }

    private fun updateHeader(coinPackage: CoinPackage?) {
        // No package, or a package in the EMAIL_CONFIRM state, removes the header.
        if (coinPackage == null || coinPackage.type == AccountState.EMAIL_CONFIRM) {
            streamAdapter?.setHeader(null)
        } else {
            // Scroll to the top when the header is shown for the first time
            val reset: Boolean = streamAdapter?.getHeader() == null

            streamAdapter?.setHeader(coinPackage)

            // Also true when there is no adapter yet, because null equals null, so the list still
            // scrolls to the top.
            if (reset) {
                listView.scrollToPosition(0)
            }
        }
    }

    /**
     * Null until the first onPageLoaded. The header, load-next and event handlers all depend on
     * it.
     */
    private var streamAdapter: RelationAdapter? = null
}
