/*
 * Shows the user's chats in a RecyclerView in one of two modes: the full paged list, which can
 * carry a block of currently active chats above it, or, when created with activeOnly, just the
 * active chats with an empty-state text. onCreateView reads the mode from the arguments and
 * onViewCreated builds the repository and adapter and starts the first load. onResume refreshes
 * the chat the user last opened and forces an active-chat reload. Between onStart and
 * onDestroyView the fragment is registered on EventBus, and the event handlers patch single rows
 * into the adapter, reloading active chats when an active chat changed. Swiping a row asks for
 * confirmation before deleting it, and a floating button opens a random chat when that setting is
 * on.
 */
package app.fragments

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ChatListAdapter
import app.dialogs.AnimationUtils
import app.dialogs.DialogUtils
import app.model.Chat
import app.model.User
import app.relations.ChatRepository
import app.relations.ResultCallback
import app.events.ChatDeletedEvent
import app.events.ChatInsertedEvent
import app.events.ChatUpdatedEvent
import app.events.RefreshCountEvent
import com.alvira.datingapp.views.BaseProfileActivity
import com.alvira.datingapp.views.ChatActivity
import com.alvira.datingapp.widgets.CustomRecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.hitperformance.whatsflirt.R
import app.state.AppContainer
import app.analytics.Analytics
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsParam
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.hitperformance.whatsflirt.R.id as ViewIds
import com.alvira.datingapp.network.response.model.PagedResult

class ChatListFragment : BaseFragment() {

    companion object {

        /**
         * A null bundle or a missing key yields false, so a fragment built without arguments shows
         * the full paged list.
         */
        fun isActiveOnly(bundle: Bundle?): Boolean {
            return bundle?.getBoolean("activeOnly", false) ?: false
        }

        /**
         * The mode travels in the arguments Bundle rather than a field, so it is still there when
         * the system recreates the fragment.
         */
        fun newInstance(activeOnly: Boolean): ChatListFragment {
            val fragment = ChatListFragment()
            val args = Bundle()
            args.putBoolean("activeOnly", activeOnly)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Kept current by the scroll listener. scrollToTop only jumps to row 0 while this is true, so
     * a user who has scrolled down is not pulled back up by new or updated chats.
     */
    private var atTop: Boolean = true

    /**
     * Set after the first active-chat result arrives; from then on reloadChats(false) does nothing
     * and only a forced reload fetches again.
     */
    private var loaded: Boolean = false

    private var adapter: ChatListAdapter? = null

    /**
     * True between onResume and onPause; preloadInBackground returns early while it is false.
     */
    private var resumed: Boolean = false

    private lateinit var dataManager: ChatRepository

    /**
     * The userId of the chat last opened from the list, so onResume can reload that row with
     * whatever changed in ChatActivity. Nothing clears it, so every later resume reloads the same
     * chat as well.
     */
    private var pendingChatId: String? = null

    /**
     * Blocks a second random-chat dialog while one is open; each of the three listener callbacks
     * resets it.
     */
    private var profileOpening: Boolean = false

    /**
     * Assigned in onCreateView, which runs before onViewCreated reads it.
     */
    private var activeOnly: Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onStart, so no event handler runs against a fragment
        // whose view is gone.
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        if (!TextUtils.isEmpty(pendingChatId)) {
            loadChat(pendingChatId!!)
        }
        // Forced, so the active chats are fetched again on every resume even after the first load.
        reloadChats(true)
        // Set before preloadInBackground runs, because that method returns early while resumed is
        // false.
        resumed = true
        // preload
        preloadInBackground()
    }

    override fun onStart() {
        super.onStart()
        // onStart can run again after onStop without the view being destroyed, and registering the
        // same subscriber twice makes EventBus throw, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Does nothing without a context, or in full-list mode when the active-chat setting is off.
     * Without force it loads only until loaded is true. In active-only mode the result replaces
     * the adapter's list; otherwise it fills the adapter's active-chat block.
     */
    private fun reloadChats(force: Boolean) {
        if (context == null || (!appSettings.chatListWithActiveChats() && !activeOnly)) {
            return
        }
        if (!loaded || force) {
            dataManager.loadChats(object : ResultCallback<List<Chat>>() {
                override fun onFinish() {
                    if (adapter != null) {
                        // In active-only mode this empties the list, shows the empty text, stops
                        // the loading state and hides both the progress bar and the list.
                        if (activeOnly) {
                            adapter!!.setChats(emptyList())
                            view?.findViewById<AppCompatTextView>(ViewIds.frgmt_chatlst_tvEmpty)
                                ?.visibility = View.VISIBLE
                            view?.findViewById<CustomRecyclerView>(ViewIds.frgmt_chatlst_list)
                                ?.setLoading(false)
                            view?.findViewById<ProgressBar>(ViewIds.frgmt_chatlst_progress)?.visibility =
                                View.GONE
                            view?.findViewById<CustomRecyclerView>(ViewIds.frgmt_chatlst_list)?.visibility =
                                View.GONE
                        }
                    }
                }

                override fun onAnyResult(data: List<Chat>) {
                    if (adapter == null) {
                        return
                    }
                    if (activeOnly) {
                        adapter!!.setChats(data)
                        // The empty text shows only for an empty result, for example 0 active
                        // chats; with 3 it is hidden and the list is shown.
                        view?.findViewById<AppCompatTextView>(ViewIds.frgmt_chatlst_tvEmpty)
                            ?.visibility = if (!data.isEmpty()) View.GONE else View.VISIBLE
                        view?.findViewById<CustomRecyclerView>(ViewIds.frgmt_chatlst_list)
                            ?.setLoading(false)
                        view?.findViewById<ProgressBar>(ViewIds.frgmt_chatlst_progress)?.visibility =
                            View.INVISIBLE
                        view?.findViewById<CustomRecyclerView>(ViewIds.frgmt_chatlst_list)?.visibility =
                            View.VISIBLE

                    } else {
                        adapter!!.setActiveChats(data)
                    }
                    loaded = true
                    // Keeps a user who was at the top looking at the first rows after the data
                    // changes.
                    scrollToTop()
                }
            })
        }
    }

    /**
     * Requests a page of 20 chats, passing the adapter's first chat id. Full-list mode calls it
     * once in onViewCreated and again each time the list fires onLoadNext.
     */
    private fun loadNextPage() {
        if (adapter == null) {
            return
        }
        dataManager.loadChatPage(
            adapter!!.getFirstChatId(), 20, object : ResultCallback<PagedResult<Chat>>() {
                override fun onFinish() {
                    view?.findViewById<CustomRecyclerView>(ViewIds.frgmt_chatlst_list)?.setLoading(false)
                    view?.findViewById<ProgressBar>(ViewIds.frgmt_chatlst_progress)?.visibility =
                        View.INVISIBLE
                    view?.findViewById<CustomRecyclerView>(ViewIds.frgmt_chatlst_list)?.visibility =
                        View.VISIBLE

                }

                override fun onAnyResult(data: PagedResult<Chat>) {
                    if (adapter == null) {
                        return
                    }
                    // New items are added after the rows already shown.
                    adapter!!.appendChats(data.items)
                    if (appSettings.chatListWithActiveChats()) {
                        // Not forced, so the active-chat block is fetched only after the first
                        // page; later pages skip the network call because loaded is already true.
                        reloadChats(false)
                    }
                    view?.findViewById<CustomRecyclerView>(ViewIds.frgmt_chatlst_list)
                        ?.setAllLoaded(data.allLoaded)
                    view?.findViewById<CustomRecyclerView>(ViewIds.frgmt_chatlst_list)?.setLoading(false)
                    view?.findViewById<ProgressBar>(ViewIds.frgmt_chatlst_progress)?.visibility =
                        View.INVISIBLE
                    view?.findViewById<CustomRecyclerView>(ViewIds.frgmt_chatlst_list)?.visibility =
                        View.VISIBLE

                }
            })
    }

    private fun scrollToTop() {
        if (atTop) {
            view?.findViewById<CustomRecyclerView>(ViewIds.frgmt_chatlst_list)?.scrollToPosition(0)
        }
    }

    private fun animateFab(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        // The animation runs only when the target visibility differs from the current one, so
        // repeated callbacks for the same scroll direction do nothing.
        if (visibility != requireView().findViewById<FloatingActionButton>(ViewIds.frgmt_chatlst_btRandom).visibility) {
            if (show) {
                AnimationUtils
                    .animateIn(
                        requireContext(),
                        requireView().findViewById<FloatingActionButton>(ViewIds.frgmt_chatlst_btRandom),
                        R.anim.slide_in_right
                    )
            } else {
                AnimationUtils
                    .animateOut(
                        requireContext(),
                        requireView().findViewById<FloatingActionButton>(ViewIds.frgmt_chatlst_btRandom),
                        R.anim.slide_out_right
                    )
            }
        }
    }

    private fun preloadInBackground() {
        // The counters are refreshed only in full-list mode and only while the fragment is
        // resumed.
        if (activeOnly || !resumed) {
            return
        }
        // Runs the counters refresh on a separate thread, off the main thread.
        Thread {
            AppContainer.get(requireContext())
                .counters
                .refresh(requireContext())
        }.start()
    }

    private fun openRandomChat() {
        if (profileOpening) {
            return
        }
        // Set before the dialog opens, so taps that come in meanwhile return at the guard above.
        profileOpening = true
        DialogUtils.showRandomChatDialog(
            requireContext(),
            object : DialogUtils.DialogFactory.NavigatorListener {
                override fun onUserFound(user: User) {
                    profileOpening = false
                    ChatActivity.start(requireContext(), user, true)
                }

                override fun onNotFound() {
                    profileOpening = false
                    DialogUtils.showRandomUserNotFound(requireContext())
                }

                override fun cancel() {
                    profileOpening = false
                }
            })
    }

    /**
     * Fetches one chat by id; the first result updates its row or inserts it if the adapter does
     * not have it yet.
     */
    private fun loadChat(chatId: String) {
        dataManager.getChat(chatId, object : ResultCallback<Chat>() {
            override fun onFirstResult(data: Chat) {
                if (adapter != null) {
                    adapter!!.updateOrInsertChat(data)
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity ?: return
        // The repository is created here, so every method that uses dataManager depends on
        // onViewCreated having run first.
        dataManager = ChatRepository(activity)
        val recyclerView: CustomRecyclerView = requireView().findViewById(ViewIds.frgmt_chatlst_list)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        adapter = ChatListAdapter(
            activity,
            appSettings.boosterActive(),
            object : ChatListAdapter.ChatActionListener {
                override fun onChatClick(chat: Chat) {
                    try {
                        val activity = this@ChatListFragment.activity ?: return
                        // Remembered before ChatActivity starts, so the onResume that follows the
                        // return reloads this row; request code 6 is matched in onActivityResult.
                        pendingChatId = chat.user.userId
                        val intent = ChatActivity.createIntent(activity, chat.user)
                        startActivityForResult(intent, 6)
                    } catch (e: Exception) {
                        Log.e("ChatListFragment", "Error for click chat: $e")
                    }
                }

                override fun onChatImageClick(chat: Chat) {
                    try {
                        val activity = this@ChatListFragment.activity ?: return
                        BaseProfileActivity.launch(activity, appSettings, chat.user)
                    } catch (e: Exception) {
                        Log.e("ChatListFragment", "Error for click char profile: $e")
                    }
                }
            })
        recyclerView.adapter = adapter
        // Full-list mode loads its first page now and the next ones on demand; active-only mode
        // loads the active chats once.
        if (!activeOnly) {
            loadNextPage()
            recyclerView.setOnLoadNextListener(object : CustomRecyclerView.OnLoadNextListener {
                override fun onLoadNext() {
                    loadNextPage()
                }
            })
        } else {
            reloadChats(false)
        }
        if (appSettings.randomChat()) {
            recyclerView.setOnScrollDirectionChangedListener(object :
                CustomRecyclerView.OnScrollDirectionChangedListener {
                override fun onScrollDirectionChanged(scrollDirection: CustomRecyclerView.ScrollDirection) {
                    // Scrolling up shows the random-chat button; any other direction hides it.
                    animateFab(scrollDirection == CustomRecyclerView.ScrollDirection.UP)
                }
            })
            val fabOpenRandomChat: FloatingActionButton = requireView().findViewById(ViewIds.frgmt_chatlst_btRandom)
            fabOpenRandomChat.visibility = View.VISIBLE
            fabOpenRandomChat.setOnClickListener {
                openRandomChat()
            }
        } else {
            requireView().findViewById<FloatingActionButton>(ViewIds.frgmt_chatlst_btRandom).visibility = View.GONE
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Recomputed on every scroll, so atTop is true only while row 0 is the first
                // visible row.
                atTop = layoutManager.findFirstVisibleItemPosition() == 0
            }
        })

        val emptyTextView = requireView().findViewById<AppCompatTextView>(ViewIds.frgmt_chatlst_tvEmpty)
        // Builds the empty text by replacing the placeholder string inside chatlist_active_empty
        // with the chatlist string.
        emptyTextView.setText(
            getString(R.string.chatlist_active_empty).replace(
                getString(R.string.placeholder_inbox),
                getString(R.string.chatlist)
            )
        )
        // Drag flags are 0 and swipe flags allow left and right, so rows can be swiped but never
        // dragged.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Returning false keeps rows from moving; only swipes are handled.
                return false
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                try {
                    val activity = this@ChatListFragment.activity ?: return
                    if (activity.isFinishing) {
                        return
                    }
                    var adapterPosition = viewHolder.adapterPosition
                    // With the active block shown, swiped row 3 maps to chats[2]. Row 0 never
                    // reaches here, because getMovementFlags turns off swiping for it.
                    if (adapterPosition > 0 && adapter?.hasActiveChats() == true) {
                        // the first row is not a chat while active chats are shown
                        adapterPosition--
                    }
                    val chats = adapter?.chats
                    // Guards against a position past the end of the list, which would otherwise
                    // throw.
                    if (chats != null && chats.size > adapterPosition) {
                        val userId = chats[adapterPosition].user.userId
                        DialogUtils.showDeleteChatDialog(
                            activity,
                            DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                                dataManager.removeChat(userId)
                                // After confirming, the chat is removed through the repository and
                                // active chats are reloaded, since the deleted chat may have been
                                // one of them. The other user's id is then sent with the delete
                                // event.
                                reloadChats(true)
                                Analytics.track(this@ChatListFragment.activity, AnalyticsEvent.DELETE_CHAT, AnalyticsParam("foreignUserId", userId))
                            },
                            DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int -> adapter?.notifyItemChanged(viewHolder.adapterPosition) })
                    }
                } catch (e: Exception) {
                    Log.e("ChatListFragment", "Error for deleting chat: $e")
                }
            }

            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                val adapterPosition = viewHolder.adapterPosition
                // Returning 0 disables swiping on the header row while active chats are shown.
                if (adapterPosition == 0 && adapter?.hasActiveChats() == true) {
                    return 0
                }
                return super.getMovementFlags(recyclerView, viewHolder)
            }
        }).attachToRecyclerView(recyclerView)
    }

    /**
     * ThreadMode.MAIN delivers these events on the main thread, so the handlers can touch the
     * adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: RefreshCountEvent) {
        preloadInBackground()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ChatDeletedEvent) {
        if (adapter != null) {
            // The row is removed right away, and the active block is reloaded only if the deleted
            // chat was active.
            adapter!!.removeChat(event.chat)
        }
        if (event.chat.isActiveNow) {
            reloadChats(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ChatInsertedEvent) {
        if (adapter != null) {
            // The new chat goes to the front and the list follows it only when the user is already
            // at the top.
            adapter!!.prependChat(event.chat)
            if (event.chat.isActiveNow) {
                reloadChats(true)
            }
            scrollToTop()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ChatUpdatedEvent) {
        if (adapter != null) {
            // Updates the row in place or adds it, and reloads the active block when the chat is
            // active.
            adapter!!.updateOrInsertChat(event.chat)
            if (event.chat.isActiveNow) {
                reloadChats(true)
            }
            scrollToTop()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Code 6 is the request started by onChatClick. Only a RESULT_OK result with a userId
        // extra triggers a reload of that chat.
        if (requestCode == 6 && resultCode == Activity.RESULT_OK && adapter != null) {
            if (data != null && data.hasExtra("userId")) {
                val userId = data.getStringExtra("userId")
                loadChat(userId!!)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_chatlist, container, false)
        // Read here so the mode is set before onViewCreated decides between paging and loading
        // active chats.
        activeOnly = isActiveOnly(arguments)
        return view
    }
}
