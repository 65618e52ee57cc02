/*
 * Handles a non-Google payment method by asking the repository for a payment URL and then watching
 * the user's coin balance until it passes a threshold. startPurchase stores the chosen pack and
 * the coin threshold in fields that checkForPurchases reads later, so a purchase must start before
 * polling runs. A response without success opens its URL in a web view, or finishes if there is no
 * URL. A successful response starts polling with ten attempts, and each attempt fetches the
 * current user and then either reports through the listener or schedules the next attempt three
 * seconds later.
 */
package app.purchase

import android.app.Activity
import android.os.Handler
import android.text.TextUtils
import app.model.CoinPack
import app.model.PurchaseInfo
import app.model.User
import com.alvira.datingapp.network.response.model.PaymentMethod
import com.alvira.datingapp.network.response.model.PaymentUrlResponse
import app.relations.PurchaseRepository
import app.relations.ResultCallback
import app.relations.UserRepository
import com.alvira.datingapp.views.WebViewActivity
import com.hitperformance.whatsflirt.R

class PollingPaymentHandler(activity: Activity, method: PaymentMethod) :
        PurchaseMethodHandler(activity, method) {


    /**
     * Assigned in startPurchase; as a lateinit it must be set before checkForPurchases builds a
     * purchase from it.
     */
    private lateinit var selectedItem: CoinPack
    private var mRequiredCoins: Int = 0


    /**
     * Packs are published unchanged, so the listener's onPacksLoaded runs synchronously inside
     * loadPacks.
     */
    override fun onPacksLoaded(items: ArrayList<CoinPack>) {
        publishPacks(items)
    }

    override fun startPurchase(pack: CoinPack, requiredCoins: Int) {
        selectedItem = pack
        mRequiredCoins = requiredCoins

        val manager = PurchaseRepository(activity)
        manager.queryPurchase(
                method.id,
                pack.sku,
                object : ResultCallback<PaymentUrlResponse>() {
                    override fun onFirstResult(data: PaymentUrlResponse) {
                        // When success is false, a non-empty URL means the payment continues in a
                        // web page; when success is true, polling starts at once.
                        if (!data.success) {
                            if (!TextUtils.isEmpty(data.url)) {
                                WebViewActivity.start(activity, activity.getString(R.string.payment), data.url)
                            } else {
                                onFinish()
                            }
                        } else {
                            // Ten fetches spaced three seconds apart, plus one more delay before
                            // the zero count reports onFinished(false), give about thirty seconds
                            // of waiting plus network time.
                            checkForPurchases(10)
                        }
                    }

                    override fun onFinish() {
                        listener?.onFinished()
                    }
                }
        )


    }

    /**
     * Polls the current user until the coins exceed the required amount, retrying every 3 seconds.
     */
    override fun checkForPurchases(retryCount: Int) {
        // Each reschedule passes retryCount - 1, so the starting count bounds the number of
        // fetches.
        if (retryCount > 0) {
            UserRepository(activity).fetchCurrentUser(
                    object : ResultCallback<User>() {
                        override fun onAnyResult(data: User) {
                            // The comparison is strict: with mRequiredCoins at 50, a balance of
                            // exactly 50 schedules another attempt.
                            if (data.coinsCount > mRequiredCoins) {
                                val purchase = PurchaseInfo()
                                purchase.store = (method.id)
                                purchase.sku = ("unknown")
                                purchase.purchaseToken = (selectedItem.sku)
                                purchase.receipt = ("unknown")
                                purchase.packageName = ("unknown")
                                purchase.price = (selectedItem.price)
                                purchase.title = (selectedItem.currency)
                                purchase.description = (selectedItem.adjustToken)
                                // The record built from the selected pack goes to forgetPurchase,
                                // and the listener then receives the new coin balance.
                                forgetPurchase(purchase)
                                listener?.onError(data.coinsCount)
                            } else {
                                // The no-argument Handler binds to the looper of the thread
                                // running this callback, so the retry runs on that thread.
                                val handler = Handler()
                                handler.postDelayed({ checkForPurchases(retryCount - 1) }, 3000)
                            }
                        }

                        override fun onFinish() {
                            val handler = Handler()
                            handler.postDelayed({ checkForPurchases(retryCount - 1) }, 3000)

                        }
                    }
            )
        } else {
            listener?.onFinished(false)
        }

    }

}
