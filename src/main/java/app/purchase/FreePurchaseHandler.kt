package app.purchase

import android.app.Activity
import app.model.CoinPack
import app.model.PurchaseInfo
import com.alvira.datingapp.network.response.model.PaymentMethod
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams

/**
 * Google Play Billing, the default payment method: offers the packs Google Play knows, buys one in
 * Google's billing flow, registers the bought pack with the backend and consumes it on Google Play
 * once the backend has it. A purchase Google reports as not completed goes to the backend as an error.
 */
class FreePurchaseHandler(activity: Activity, method: PaymentMethod) :
    PurchaseMethodHandler(activity, method), PurchasesUpdatedListener {

    private val billingClient: BillingClient = BillingClient.newBuilder(activity)
        .setListener(this)
        .enablePendingPurchases()
        .build()

    // Runs [onReady] once the billing service is connected, [onUnavailable] if it cannot be.
    private fun connect(onReady: () -> Unit, onUnavailable: () -> Unit) {
        if (billingClient.isReady) {
            onReady()
            return
        }
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) onReady() else onUnavailable()
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    override fun onPacksLoaded(items: ArrayList<CoinPack>) {
        connect({
            val params = SkuDetailsParams.newBuilder()
                .setSkusList(toSkuList(items))
                .setType(BillingClient.SkuType.INAPP)
                .build()
            billingClient.querySkuDetailsAsync(params) { billingResult, skuDetailsList ->
                val available = ArrayList<CoinPack>()
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                    for (pack in items) {
                        val details = skuDetailsList.firstOrNull { it.sku == pack.sku }
                        if (details != null) {
                            pack.skuDetails = details
                            available.add(pack)
                        }
                    }
                }
                if (available.isNotEmpty()) publishPacks(available) else clearPacks()
            }
        }, { clearPacks() })
    }

    override fun startPurchase(pack: CoinPack, requiredCoins: Int) {
        val details = pack.skuDetails
        if (details == null) {
            listener?.onFinished()
            return
        }
        connect({
            val flowParams = BillingFlowParams.newBuilder().setSkuDetails(details).build()
            val billingResult = billingClient.launchBillingFlow(activity, flowParams)
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                listener?.onFinished()
            }
        }, { listener?.onFinished() })
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (purchases.isNullOrEmpty()) {
                    listener?.onFinished(false)
                }
                purchases?.forEach { handlePurchase(it) }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> listener?.onFinished(false)
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> checkForPurchases()
            else -> listener?.onFinished()
        }
    }

    // Registers the purchases Google Play still holds (bought while the app was away, or not yet consumed).
    override fun checkForPurchases(retryCount: Int) {
        connect({
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { billingResult, purchases ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                        .forEach { registerPurchase(toPurchaseInfo(it)) }
                }
            }
        }, {})
    }

    // The backend has this purchase: it is consumed on Google Play, so the pack can be bought again.
    override fun onPurchaseAlreadyExists(purchase: PurchaseInfo) {
        val params = ConsumeParams.newBuilder().setPurchaseToken(purchase.sku).build()
        connect({ billingClient.consumeAsync(params) { _, _ -> } }, {})
    }

    private fun handlePurchase(purchase: Purchase) {
        val info = toPurchaseInfo(purchase)
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            registerPurchase(info)
        } else {
            consumePurchase(info)
            listener?.onFinished(false)
        }
    }

    // PurchaseInfo keeps the backend's names: purchaseToken = sku, sku = transaction id (Google's
    // purchase token), receipt = purchase data, packageName = signature, title = currency,
    // description = adjust token, status = purchase state.
    private fun toPurchaseInfo(purchase: Purchase): PurchaseInfo {
        val productId = purchase.skus.firstOrNull() ?: ""
        val pack = packs?.firstOrNull { it.sku == productId }
        val details = pack?.skuDetails
        val info = PurchaseInfo()
        info.store = method.type
        info.purchaseToken = productId
        info.sku = purchase.purchaseToken
        info.receipt = purchase.originalJson
        info.packageName = purchase.signature
        info.price = if (details != null) details.priceAmountMicros / 1000000.0 else pack?.price ?: 0.0
        info.title = details?.priceCurrencyCode ?: pack?.currency ?: ""
        info.description = pack?.adjustToken ?: ""
        info.status = purchase.purchaseState
        return info
    }
}
