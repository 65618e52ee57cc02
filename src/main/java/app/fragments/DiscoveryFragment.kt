/*
 * Shows a two-column discovery grid filled by two separate requests, one for hotspots and one for
 * new users, which both feed the same DiscoveryAdapter. onCreateView inflates the layout, and then
 * onViewCreated builds the adapter and grid, puts the screen into its loading state and starts
 * both loads. The callbacks of both requests switch the same three views (list, error layout,
 * progress bar), so the callback that runs last decides what is visible. An ApiException shows the
 * inline error layout, and any other failure opens an error dialog.
 */
package app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
import androidx.recyclerview.widget.RecyclerView
import com.hitperformance.whatsflirt.R
import app.chat.DiscoveryAdapter
import com.alvira.datingapp.storage.model.Hotspot
import app.model.User
import app.relations.ProfileListRepository
import app.relations.ResultCallback
import app.dialogs.DialogUtils
import app.exceptions.ApiException
import com.hitperformance.whatsflirt.R.id as ViewIds

class DiscoveryFragment : BaseFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity: FragmentActivity? = getActivity()

        // Without a host activity, no adapter is built and no request is started.
        if (activity != null) {
            loader = ProfileListRepository(activity)
            adapter = DiscoveryAdapter(activity, getConfig())

            val gridLayoutManager: GridLayoutManager = GridLayoutManager(requireContext(), 2)
            gridLayoutManager.setSpanSizeLookup(object : SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Only item 0 can span both columns, and only when the adapter reports a
                    // header. For example, with a header, item 0 fills the first row and items 1
                    // and 2 share the second. With a null adapter the check is false, so every
                    // item takes one column.
                    return if ((position == 0) && adapter?.hasHeader() == true) 2 else 1
                }
            })

            requireView().findViewById<RecyclerView>(ViewIds.discoveryList).layoutManager = gridLayoutManager
            requireView().findViewById<RecyclerView>(ViewIds.discoveryList).adapter = adapter
            requireView().findViewById<RecyclerView>(ViewIds.discoveryList).setHasFixedSize(true)
            // Start in the loading state: the list and error layout are hidden and the spinner is
            // shown until a callback changes them.
            requireView().findViewById<RecyclerView>(ViewIds.discoveryList)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(ViewIds.discoveryErrorLayout)?.visibility = View.GONE
            requireView().findViewById<ProgressBar>(ViewIds.discoveryProgress)?.visibility = View.VISIBLE

            // Both loads below start from this instance, one after the other, without waiting for
            // each other.
            val repository: ProfileListRepository = ProfileListRepository(activity)

            repository.loadHotspots(object : ResultCallback<List<Hotspot>>() {
                public override fun onFinish() {
                    getView()?.findViewById<ProgressBar>(ViewIds.discoveryProgress)?.visibility = View.GONE
                    // With no adapter the safe call gives null, not false, so the list is hidden
                    // only when an adapter exists and reports no content.
                    if (adapter?.hasContent() == false) {
                        getView()?.findViewById<RecyclerView>(ViewIds.discoveryList)?.visibility =
                            View.GONE
                    }
                }

                public override fun onException(exception: Exception?) {
                    // Only an ApiException is shown inline. Any other exception, including null,
                    // goes to the dialog, which is skipped while the activity is missing or
                    // finishing.
                    if (exception != null && exception is ApiException) {
                        getView()?.findViewById<LinearLayout>(ViewIds.discoveryErrorLayout)?.visibility =
                            View.VISIBLE
                    } else if (getActivity() != null && !getActivity()!!.isFinishing()) {
                        DialogUtils.instance.showNetworkOrGenericError(getActivity()!!, exception)
                    }
                }

                // A result also hides any error layout the other request may have shown, because
                // both requests share the same views.
                public override fun onAnyResult(result: List<Hotspot>) {
                    if (getActivity() != null) {
                        adapter?.setItems(result)
                        getView()?.findViewById<RecyclerView>(ViewIds.discoveryList)
                            ?.visibility = View.VISIBLE
                        getView()?.findViewById<ProgressBar>(ViewIds.discoveryProgress)?.visibility =
                            View.GONE
                        getView()?.findViewById<LinearLayout>(ViewIds.discoveryErrorLayout)?.visibility = View.GONE
                    }
                }
            })

            // Same handling as the hotspot callbacks, except that results go through setUsers
            // instead of setItems.
            repository.loadNewUsers(object : ResultCallback<List<User>>() {
                public override fun onFinish() {
                    getView()?.findViewById<ProgressBar>(ViewIds.discoveryProgress)?.visibility = View.GONE
                    if (adapter?.hasContent() == false) {
                        getView()?.findViewById<RecyclerView>(ViewIds.discoveryList)?.visibility =
                            View.GONE
                    }
                }

                public override fun onException(exception: Exception?) {
                    if (exception != null && exception is ApiException) {
                        getView()?.findViewById<LinearLayout>(ViewIds.discoveryErrorLayout)?.visibility =
                            View.VISIBLE
                    } else if (getActivity() != null && !getActivity()!!.isFinishing()) {
                        DialogUtils.instance.showNetworkOrGenericError(getActivity()!!, exception)
                    }
                }

                public override fun onAnyResult(result: List<User>) {
                    if (getActivity() != null) {
                        adapter?.setUsers(result)
                        getView()?.findViewById<RecyclerView>(ViewIds.discoveryList)
                            ?.visibility = View.VISIBLE
                        getView()?.findViewById<ProgressBar>(ViewIds.discoveryProgress)?.visibility =
                            View.GONE
                        getView()?.findViewById<LinearLayout>(ViewIds.discoveryErrorLayout)?.visibility = View.GONE
                    }
                }
            })
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_discovery, container, false)
    }

    /**
     * Set in onViewCreated. It stays null when there was no activity, and the span lookup and
     * callbacks handle that through safe calls.
     */
    private var adapter: DiscoveryAdapter? = null
    private var loader: ProfileListRepository? = null
}
