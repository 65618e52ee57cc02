/*
 * Receives what the checkout reports: loading, retry, credited coins, dismissal, and the packs and
 * methods to offer. The four default members map a second set of names onto the five abstract
 * ones.
 */
package app.purchase

import app.model.CoinPack
import com.alvira.datingapp.network.response.model.PaymentMethod

/** The checkout screen, as [PurchaseManager] reports to it. */
interface CheckoutCallback {
    fun setLoading(show: Boolean)

    fun onRetryRequested(retry: Boolean)

    fun onPurchaseCompleted(coins: Int)

    fun onDialogDismissed()

    fun showPurchaseOptions(packs: ArrayList<CoinPack>, methods: ArrayList<PaymentMethod>,
                            headerImage: String, headerText: String, headerTextColor: String)

    // The names the checkout controller calls
    fun onFinished(success: Boolean) = onRetryRequested(success)

    /**
     * onError carries a coin count, so it is routed to onPurchaseCompleted.
     */
    fun onError(coins: Int) = onPurchaseCompleted(coins)

    fun onLoadFailed() = onDialogDismissed()

    /**
     * title, subtitle and footer are passed on by position, as headerImage, headerText and
     * headerTextColor.
     */
    fun showMethods(packs: ArrayList<CoinPack>, methods: ArrayList<PaymentMethod>,
                    title: String, subtitle: String, footer: String) = showPurchaseOptions(packs, methods, title, subtitle, footer)
}
