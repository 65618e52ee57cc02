/*
 * Shows the user's push notification history as a vertical list. onViewCreated shows the progress
 * bar, fetches the notifications from NotificationRepository, and once they arrive builds the
 * adapter and swaps the progress bar for the list. Each onResume also asks the shared data loader
 * to load notifications. Between onStart and onStop, every NotificationEvent is inserted straight
 * into the adapter.
 */
package app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.NotificationAdapter
import app.model.PushNotification
import app.relations.NotificationRepository
import app.relations.ResultCallback
import app.events.NotificationEvent
import com.alvira.datingapp.widgets.CustomRecyclerView
import com.hitperformance.whatsflirt.R
import app.state.AppContainer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NotificationHistoryFragment : BaseFragment() {


    /**
     * Stays null until the first fetch returns, so any NotificationEvent that arrives earlier is
     * not added to the list.
     */
    private var adapter: NotificationAdapter? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        loadNotifications()
    }

    //region life cycle
    override fun onStart() {
        super.onStart()
        // Registration here is paired with unregistering in onStop, so events are received only
        // while the fragment is started.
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

            (requireView().findViewById(R.id.notification_progress_bar) as ProgressBar?)?.visibility =
                View.VISIBLE
            (requireView().findViewById(R.id.notification_recycler_view) as CustomRecyclerView?)
                ?.visibility = View.GONE
            // The activity captured as `it` serves as the context for both the adapter and the
            // layout manager created in the result.
            NotificationRepository(it).getNotifications(object :
                ResultCallback<List<PushNotification>>() {
                // The fragment's view may be gone by the time this runs. The `?.` calls then skip
                // the view updates, but the adapter is still created and filled.
                override fun onAnyResult(data: List<PushNotification>) {
                    (this@NotificationHistoryFragment.view?.findViewById(R.id.notification_recycler_view) as CustomRecyclerView?)
                        ?.setLayoutManager(LinearLayoutManager(it))
                    adapter = NotificationAdapter(it)
                    adapter?.addItems(data)
                    (this@NotificationHistoryFragment.view?.findViewById(R.id.notification_recycler_view) as RecyclerView?)?.adapter =
                        adapter
                    (this@NotificationHistoryFragment.view?.findViewById(R.id.notification_progress_bar) as ProgressBar?)?.visibility =
                        View.GONE
                    (this@NotificationHistoryFragment.view?.findViewById(R.id.notification_recycler_view) as CustomRecyclerView?)
                        ?.visibility = View.VISIBLE
                }
            })
        }
    }
    //endregion

    //region notification loading
    private fun loadNotifications() {
        // Does nothing once the fragment is detached, because activity is null then.
        activity?.let { AppContainer.get(it).dataLoader.loadNotifications(it) }
    }
    //endregion

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_notification_history, container, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NotificationEvent) {
        loadNotifications()
        // The new notification is inserted directly, independently of the reload requested just
        // above.
        adapter?.insertItem(event.notification)
    }
}
