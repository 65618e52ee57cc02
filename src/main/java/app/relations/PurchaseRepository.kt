/*
 * Reads coin packs and payment methods from the server and caches packs locally, and forwards
 * purchase URL, verification and failure requests. queryPacksRemote is the only place packs are
 * fetched. It fills the local pack table only when called without a sku. findPackBySku reads that
 * table first and falls back to a sku-filtered remote query. fetchFirstPack picks one pack from
 * the full remote list, preferring a featured pack.
 */
package app.relations

import android.content.Context
import android.text.TextUtils
import app.api.PurchaseCoinsErrorRequest
import app.api.PurchaseCoinsRequest
import app.api.WebPaymentInfoRequest
import app.api.WebPaymentUrlRequest
import app.api.Callback
import app.model.CoinPack
import app.model.PurchaseInfo
import com.alvira.datingapp.network.response.model.MethodsData
import com.alvira.datingapp.network.response.model.PaymentUrlResponse
import com.alvira.datingapp.storage.db.AppDatabase
import kotlin.math.ceil

class PurchaseRepository(context: Context) : BaseRepository(context) {

    fun loadFirstPack(callback: ResultCallback<CoinPack>) {
        runInBackground { fetchFirstPack(callback) }
    }

    fun loadPackBySku(sku: String, callback: ResultCallback<CoinPack?>) {
        runInBackground { findPackBySku(sku, callback) }
    }

    /**
     * An empty sku asks for the full list, which is the only case that gets cached.
     */
    fun loadPacks(callback: ResultCallback<MethodsData>, sku: String = "") {
        runInBackground { queryPacksRemote(sku, callback) }
    }

    fun queryPurchase(type: String, sku: String, callback: ResultCallback<PaymentUrlResponse>) {
        send(WebPaymentUrlRequest(appContext, type, sku), callback)
    }

    fun consumePurchase(purchase: PurchaseInfo) {
        directlyResponse(PurchaseCoinsErrorRequest(appContext, purchase))
    }

    fun verifyPurchase(purchase: PurchaseInfo, callback: ResultCallback<Int>) {
        send(PurchaseCoinsRequest(appContext, purchase), callback)
    }

    private fun fetchFirstPack(callback: ResultCallback<CoinPack>) {
        loadPacks(object : ResultCallback<MethodsData>() {
            override fun onFirstResult(methodData: MethodsData) {
                // An empty pack list dispatches no pack from this method.
                if (methodData.packs.isNotEmpty()) {
                    val featuredPacks =
                        methodData.packs.filter { pack -> pack.viewInfo == "1" }
                    // Without a featured pack, the one around the middle of the list is taken
                    val selectedPack = featuredPacks.firstOrNull()
                        ?: methodData.packs[ceil(methodData.packs.size / 2f).toInt().coerceAtMost(methodData.packs.size - 1)]
                    callback.dispatchResult(selectedPack)
                }
            }

            override fun onFinish() {
                callback.dispatchException(null)
            }
        })
    }

    private fun findPackBySku(sku: String, callback: ResultCallback<CoinPack?>) {
        // The local cache is checked first, and no request is made when it has a pack for this
        // sku.
        val storedPack = AppDatabase.getDatabase(appContext).purchasePackDao().getBySku(sku)
        if (storedPack == null) {
            loadPacks(object : ResultCallback<MethodsData>() {
                override fun onFirstResult(methodData: MethodsData) {
                    val matchedPack =
                        methodData.packs.firstOrNull { pack -> pack.sku == sku }
                    callback.dispatchResult(matchedPack)
                }

                override fun onFinish() {
                    // onFinish sends a null pack to the caller.
                    callback.dispatchResult(null)
                }
            }, sku)
        } else {
            callback.dispatchResult(storedPack)
        }
    }

    private fun queryPacksRemote(sku: String, callback: ResultCallback<MethodsData>) {
        WebPaymentInfoRequest(appContext, sku).execute(object : Callback<MethodsData> {
            override fun onSuccess(result: MethodsData) {
                // Only the full pack list is cached locally
                if (TextUtils.isEmpty(sku)) {
                    val dao = AppDatabase.getDatabase(appContext).purchasePackDao()
                    // Packs are inserted one by one through the dao.
                    for (pack in result.packs) {
                        dao.insert(pack)
                    }
                }
                callback.dispatchResult(result)
            }

            override fun onError(errorCodes: List<Int>) {
                callback.dispatchErrorCodes(errorCodes)
            }

            override fun onFailure(e: Exception) {
                callback.dispatchException(e)
            }
        })
    }
}
