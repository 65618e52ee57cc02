/*
 * Base class for payment method handlers. It holds the method, the packs a subclass has published
 * and the listener that reports back to PurchaseManager. loadPacks stores the listener and then
 * calls the subclass hook, which ends in publishPacks or clearPacks so the listener can advance.
 * Shared helpers send purchases to PurchaseRepository for consumption or verification and remove
 * them from Analytics.
 */
package app.purchase

import android.app.Activity
import app.analytics.Analytics
import com.alvira.datingapp.network.response.ErrorCode
import app.model.CoinPack
import app.model.PurchaseInfo
import com.alvira.datingapp.network.response.model.PaymentMethod
import app.relations.PurchaseRepository
import app.relations.ResultCallback

abstract class PurchaseMethodHandler(protected val activity: Activity, method: PaymentMethod) {
    var method: PaymentMethod = method
        private set
    /**
     * Null until publishPacks or clearPacks runs; clearPacks leaves an empty list, not null.
     */
    var packs: ArrayList<CoinPack>? = null
        private set
    /**
     * Replaced at each loadPacks, so later purchase callbacks go to the most recent listener.
     */
    protected var listener: PurchaseListener? = null
        private set

    protected abstract fun onPacksLoaded(items: ArrayList<CoinPack>)
    abstract fun startPurchase(pack: CoinPack, requiredCoins: Int)

    open fun onPause() {}
    /**
     * The default count of 1 applies to callers that pass no argument, such as PurchaseManager's
     * resume and coin-update paths.
     */
    open fun checkForPurchases(retryCount: Int = 1) {

    }

    open fun onPurchaseAlreadyExists(purchase: PurchaseInfo) {}

    fun forgetPurchase(purchase: PurchaseInfo) {
        Analytics.removePurchase(activity, purchase)
    }

    protected fun toSkuList(items: ArrayList<CoinPack>): ArrayList<String> {
        val skuList: ArrayList<String> = ArrayList()
        for (item: CoinPack in items) {
            skuList.add(item.sku)
        }

        return skuList
    }

    /**
     * The listener is stored before the hook runs, because a subclass may publish synchronously
     * from inside it.
     */
    fun loadPacks(items: ArrayList<CoinPack>, listener: PurchaseListener?) {
        this.listener = listener
        onPacksLoaded(items)
    }

    protected fun publishPacks(items: ArrayList<CoinPack>) {
        this.packs = items
        listener?.onPacksLoaded(items)
    }

    protected fun clearPacks() {
        this.packs = ArrayList()
        listener?.onPacksCleared()
    }

    /**
     * Ignored when the ids differ, so a handler keeps its identity and only takes fresh data for
     * the same method.
     */
    fun updateMethod(method: PaymentMethod) {
        if (method.id == this.method.id) {
            this.method = method
        }
    }

    fun consumePurchase(purchase: PurchaseInfo) {
        PurchaseRepository(activity).consumePurchase(purchase)
    }

    fun registerPurchase(purchase: PurchaseInfo) {
        val manager: PurchaseRepository = PurchaseRepository(activity)
        manager.verifyPurchase(purchase, object : ResultCallback<Any?>() {
            override fun onErrorCodes(codes: List<Int>) {
                // Only the already-exists code is acted on; other error codes are not forwarded to
                // the listener from this callback.
                if (codes.contains(ErrorCode.PURCHASE_ALREADY_EXISTS.errorNumber)) {
                    onPurchaseAlreadyExists(purchase)
                }
            }

            override fun onAnyResult(result: Any?) {
                // The result is expected to be numeric, and its integer value becomes the purchase
                // state.
                handleResult((result as Number).toInt())
            }

            // A verified purchase is removed from Analytics, passed to the already-exists hook and
            // reported through onError with its state.
            private fun handleResult(purchaseState: Int) {
                forgetPurchase(purchase)
                onPurchaseAlreadyExists(purchase)
                listener?.onError(purchaseState)
            }


            override fun onFinish() {
                listener?.onFinished()
            }


        })
    }
}
