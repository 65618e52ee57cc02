/*
 * An abstract base for user-list fragments that loads pages of users through ProfileListRepository
 * and hands each outcome to the subclass hooks declared below. onViewCreated must run first
 * because it creates dataManager; it may also fetch game shop items to set hasData and call
 * onDataReady. openFilter shows either a FilterDialog or FilterActivity, and filterOpen keeps the
 * EventBus subscription alive across onStop while the filter screen is up. A FilterChangedEvent
 * then reloads page 0 and calls onFilterChanged, and a matching ShopItemEvent refreshes the item
 * count.
 */
package app.fragments

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.dialog.FilterDialog
import app.dialogs.DialogUtils
import app.dialogs.PremiumChecker
import app.model.SearchPreferences
import app.model.ShopItem
import app.model.User
import app.relations.ProfileListRepository
import app.relations.ResultCallback
import app.relations.ShopItemRepository
import app.relations.UserRepository
import app.events.FilterChangedEvent
import app.events.ShopItemEvent
import com.alvira.datingapp.views.FilterActivity
import app.social.Gender
import app.analytics.Analytics
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsParam
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.exceptions.ApiException

abstract class BaseFilterFragment : BaseFragment() {

    /**
     * Set true by openFilter and reset in onStart. While it is true, onStop skips unregistering,
     * so events posted while FilterActivity covers this fragment are still delivered.
     * onDestroyView unregisters either way.
     */
    private var filterOpen: Boolean = false
    /**
     * Kept only so permission results can be forwarded to the open dialog. The dismiss listener
     * clears it.
     */
    private var filterDialog: FilterDialog? = null

    //region life cycle
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        filterDialog?.onPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStart() {
        super.onStart()

        // The check is needed because onStop may have left the subscription in place, and EventBus
        // throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        // Back in the started state, so the filter screen is no longer covering this fragment.
        filterOpen = false
    }

    override fun onStop() {
        super.onStop()
        if (!filterOpen) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Guarded because onStop has usually unregistered already, unless filterOpen kept the
        // subscription.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }
    //endregion

    //region view creation
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // loadStream relies on this lateinit field, so calling it before onViewCreated throws.
        dataManager = ProfileListRepository(requireContext())
        if (appSettings.hasGame()) {
            var user = UserRepository(requireContext()).currentUser
            val shopItemType = appSettings.game.getShopItemType()
            // Shop items are fetched only for a male current user, when a shop item type is
            // configured and the game is shown as an action button.
            if (user?.gender == Gender.MALE && shopItemType != null && appSettings.gameAsActionButton())
                ShopItemRepository(requireContext()).fetchItems(shopItemType,
                    object : ResultCallback<List<ShopItem>>() {
                        override fun onAnyResult(data: List<ShopItem>) {
                            // An empty list leaves hasData false and never calls onDataReady.
                            if (!data.isEmpty()) {
                                hasData = true
                                // The count is taken for the first returned item only.
                                onDataReady(hasData, if(user!=null) user.getItemCount(data[0]) else 0)
                            }
                        }
                    })
        }

    }

    protected open fun onDataReady(hasData: Boolean, itemCount: Int) {

    }
    //endregion

    //region filter
    protected open fun supportsPaging() = false

    fun openFilter(fromView: View) {
        val context = activity
        if (context != null) {
            filterOpen = true
            // The dialog is used when the settings ask for it or when no premium prompt is due.
            // Otherwise the separate FilterActivity is started.
            if (appSettings.filterAsDialog() || !PremiumChecker.shouldShowPremium(context)) {
                val user = UserRepository(context).currentUser
                val filter = user?.filter
                // With no current user or no filter, nothing is shown, but filterOpen stays true
                // until the next onStart.
                if (filter != null) {
                    filterDialog = FilterDialog(context, filter).apply {
                        setOnDismissListener { di -> this@BaseFilterFragment.filterDialog = null }
                        show()
                    }
                }
            } else {
                startActivity(Intent(context, FilterActivity::class.java))
            }
        }
    }

    protected open fun onFilterChanged(filter: SearchPreferences) {

    }
    //endregion

    //region page loading
    protected lateinit var dataManager: ProfileListRepository

    // the game button is only shown while a game item is available
    protected fun isGameAvailable() = hasData

    /**
     * Only the shop item fetch sets this to true, and isGameAvailable reads it.
     */
    protected var hasData = false
        protected set

    protected abstract fun onLoadStarted(page: Int)
    protected abstract fun onRetryRequired(page: Int)
    protected abstract fun onNetworkError(page: Int)
    protected abstract fun onPageLoaded(users: List<User>, page: Int, hasMore: Boolean)


    /**
     * Requests pages of 20 users. The default page is 0 with no filter.
     */
    protected fun loadStream(page: Int = 0, filter: SearchPreferences? = null) {
        onLoadStarted(page)
        dataManager.loadByFilter(20, page,
            object : ResultCallback<List<User>>() {

                override fun onFinish() {
                    // The callback's onFinish is reported to the subclass as onRetryRequired for
                    // the same page.
                    this@BaseFilterFragment.onRetryRequired(page)
                }

                override fun onErrorCodes(codes: List<Int>) {
                    // Skips the dialog once the fragment is detached or its activity is finishing.
                    if (activity != null && !requireActivity().isFinishing) {
                        DialogUtils.showErrorDialog(requireActivity())
                    }
                }

                override fun onException(e: java.lang.Exception?) {
                    // An ApiException goes to the subclass as onNetworkError. Any other exception,
                    // including null, shows a generic dialog.
                    if (e != null && e is ApiException) {
                        onNetworkError(page)
                    } else {
                        if (activity != null && !requireActivity().isFinishing) {
                            DialogUtils.showNetworkOrGenericError(requireActivity(), e)
                        }
                    }
                }

                override fun onAnyResult(data: List<User>) {
                    // hasMore means a full page came back. For example, 20 users gives true and 19
                    // gives false.
                    onPageLoaded(data, page, data.size >= 20)
                }
            }, filter, supportsPaging())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: FilterChangedEvent) {
        // Reloads from page 0 without passing the event's filter, then lets the subclass react to
        // the new filter.
        loadStream()
        onFilterChanged(event.filter)

        Analytics.track(
            context,
            AnalyticsEvent.PERFORM_FILTER,
            AnalyticsParam("minAge", event.filter.minAge.toString()),
            AnalyticsParam("maxAge", event.filter.maxAge.toString()),
            AnalyticsParam("gender", event.filter.gender.id.toString()),
            AnalyticsParam("city", event.filter.city),
            AnalyticsParam("country", event.filter.country)
        )
    }
    //endregion

    //region onItemCountChanged event
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ShopItemEvent) {
        // Only events for the configured game item type update the count, and hasData is passed
        // through unchanged.
        val shopItemType = appSettings.game.getShopItemType()
        if (shopItemType != null && event.itemType == shopItemType) {
            onDataReady(hasData, event.count)
        }
    }
    //endregion

}
