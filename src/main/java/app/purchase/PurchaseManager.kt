/*
 * Coordinates the loading of payment methods and packs, and routes each purchase to the handler
 * for the chosen method. loadAvailableMethods fetches MethodsData, and checkMethod then walks the
 * methods by index. Google methods get the shared freeHandler and every other method gets a new
 * PollingPaymentHandler; a handler is recorded only when it publishes packs. Once the index passes
 * the end, dispatchResults is posted to the main looper and chooses the packs and methods to show.
 * The busy flag blocks a second load until the current one ends, and currentHandler lets pause,
 * resume and coin updates reach the running purchase.
 */
package app.purchase

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.model.CoinPack
import app.model.User
import com.alvira.datingapp.network.response.model.MethodsData
import com.alvira.datingapp.network.response.model.PaymentMethod
import app.relations.PurchaseRepository
import app.relations.ResultCallback

class PurchaseManager(private val activity: Activity, val callback: CheckoutCallback?) {
    private val billing: PurchaseRepository
    /**
     * Keyed by PaymentMethod id and replaced at each load, so ids from an earlier load can no
     * longer be started.
     */
    private var methods = HashMap<String, PurchaseMethodHandler>()
    /**
     * One instance serves every Google method across loads; updateMethod swaps in fresh method
     * data only when the ids match.
     */
    private val freeHandler: FreePurchaseHandler
    /**
     * Set at the start of loadAvailableMethods and cleared by dispatchResults or by any failure
     * callback.
     */
    private var busy = false
    private var currentHandler: PurchaseMethodHandler? = null
    /**
     * The last user passed to updateUser, kept only to detect a rise in coins.
     */
    private var user: User? = null

    init {
        this.billing = PurchaseRepository(activity)
        freeHandler = FreePurchaseHandler(activity, PaymentMethod.defaultPlayMethod)
    }


    /**
     * Goes through all available payment methods one by one and lets each handler load its packs.
     * When all methods are checked, the result is dispatched on the main thread.
     */
    private fun checkMethod(data: MethodsData, checkedMethodIndex: Int) {

        // Recursion ends once the index passes the last method. Each listener callback continues
        // with index + 1, so the walk only advances when a handler calls onPacksLoaded or
        // onPacksCleared.
        if (checkedMethodIndex < data.methods.size) {
            val method: PaymentMethod = data.methods[checkedMethodIndex]
            var handler: PurchaseMethodHandler? = null

            if (method.isGoogle) {
                freeHandler.updateMethod(method)
                handler = freeHandler
            } else {
                handler = PollingPaymentHandler(activity, method)
            }

            if (handler != null) {
                val finalHandler = handler

                handler.loadPacks(data.packs, object : PurchaseListener {
                    override fun onPacksLoaded(availablePacks: ArrayList<CoinPack>) {
                        // Cleared handlers are not recorded here, but they still advance the walk
                        // through onPacksCleared.
                        methods[method.id] = finalHandler
                        checkMethod(data, checkedMethodIndex + 1)
                    }

                    // The same listener later carries purchase results. Finished and error
                    // callbacks reset loading, and they drop currentHandler only when this handler
                    // is the active one.
                    override fun onFinished(success: Boolean) {
                        callback?.onFinished(success)
                        callback?.setLoading(false)
                        if (finalHandler == currentHandler) {
                            currentHandler = null
                        }
                    }

                    override fun onError(purchaseState: Int) {
                        callback?.onError(purchaseState)
                        callback?.setLoading(false)
                        if (finalHandler == currentHandler) {
                            currentHandler = null
                        }
                    }

                    override fun onPacksCleared() {
                        checkMethod(data, checkedMethodIndex + 1)
                    }

                })
            } else {
                checkMethod(data, checkedMethodIndex + 1)
            }
        } else {
            // With no method recorded, freeHandler is the fallback, so dispatchResults always has
            // at least one entry.
            if (methods.isEmpty()) {
                methods.put(freeHandler.method.id, freeHandler)
            }
            // Posting to the main looper keeps the UI callbacks on the main thread, whichever
            // thread finished the walk.
            Handler(Looper.getMainLooper())
                .post {
                    dispatchResults(data)
                }
        }


    }

    /**
     * An unknown method id is ignored with no callback; otherwise loading is shown before the
     * handler starts.
     */
    fun startMethod(method: String, pack: CoinPack, requiredCoins: Int) {
        if (methods.containsKey(method)) {
            callback?.setLoading(true)
            currentHandler = methods.get(method)
            currentHandler!!.startPurchase(pack, requiredCoins)
        }
    }


    /**
     * Ignored while busy. The method map is reset before the request, and every failure path
     * clears busy and loading so a later call can try again.
     */
    fun loadAvailableMethods(sku: String) {
        if (!busy) {
            callback?.setLoading(true)
            busy = true
            methods = HashMap()
            billing.loadPacks(object : ResultCallback<MethodsData>() {

                override fun onFirstResult(data: MethodsData) {
                    // An empty pack list from the server counts as a failed load.
                    if (data.packs.isNotEmpty()) {
                        checkMethod(data, 0)
                    } else {
                        callback?.onLoadFailed()
                        callback?.setLoading(false)
                        busy = false
                    }
                }


                override fun onErrorCodes(codes: List<Int>) {
                    callback?.onLoadFailed()
                    callback?.setLoading(false)
                    busy = false
                }

                override fun onException(e: Exception?) {
                    callback?.onLoadFailed()
                    callback?.setLoading(false)
                    busy = false
                }
            }, sku)
        }

    }

    /**
     * Dispatches the checked methods; packs already loaded by a free method replace the default packs.
     */
    private fun dispatchResults(data: MethodsData) {

        // With several methods, packs start as the server packs and are replaced by those of any
        // Google handler with a non-empty list; if more than one qualifies, the last in HashMap
        // order wins. For example, a Google handler holding 3 store packs plus a polling handler
        // shows those 3 packs with both methods.
        if (methods.size > 1) {
            val paymentMethods: ArrayList<PaymentMethod> = ArrayList()
            var packs: ArrayList<CoinPack> = data.packs


            for (handler: PurchaseMethodHandler in methods.values) {
                if (handler.method.isGoogle && handler.packs != null
                    && !handler.packs!!.isEmpty()
                ) {
                    packs = handler.packs!!
                }
                paymentMethods.add(handler.method)

            }


            if (!packs.isEmpty()) {
                callback?.showMethods(packs, paymentMethods, data.getImage(), data.getText(), data.getTextColor())
            } else {
                callback?.onLoadFailed()
            }

        } else if (methods.size == 1) {
            val paymentMethods: ArrayList<PaymentMethod> = ArrayList()

            val handler: PurchaseMethodHandler = methods.values.first()

            paymentMethods.addAll(listOf(handler.method))

            val packs: ArrayList<CoinPack>? = handler.packs

            if (packs != null && !packs.isEmpty()) {
                callback?.showMethods(packs, paymentMethods, data.getImage(), data.getText(), data.getTextColor())
            } else {
                callback?.onLoadFailed()
            }
        } else {
            callback?.onLoadFailed()
        }
        // Reached on every branch, which ends the busy state set by loadAvailableMethods.
        callback?.setLoading(false)
        busy = false
    }


    /**
     * freeHandler is paused even when no purchase is running, but not twice when it is the current
     * handler.
     */
    fun pauseAll() {
        if (currentHandler != null) {
            currentHandler!!.onPause()
        }
        if (currentHandler != freeHandler) {
            freeHandler.onPause()
        }
    }

    /**
     * No count is passed, so the default of 1 applies: a polling handler makes one fetch, and if
     * the threshold is not passed, the zero-count retry reports onFinished(false).
     */
    fun resumeAll() {
        if (currentHandler != null) {
            currentHandler!!.checkForPurchases()
        }
        if (currentHandler != freeHandler) {
            freeHandler.checkForPurchases()
        }
    }

    fun updateUser(user: User) {

        // Only a rise over the stored user triggers a check, and the first call just stores the
        // user. For example, 40 then 60 coins triggers a check, while 60 then 60 does not.
        if (this.currentHandler != null && this.user != null
            && user.coinsCount > this.user!!.coinsCount
        ) {
            currentHandler!!.checkForPurchases()
        }

        this.user = user
    }

}
