package app.purchase

import app.model.CoinPack

/** What a payment method's handler reports to the checkout. */
interface PurchaseListener {
    fun onPacksLoaded(availablePacks: ArrayList<CoinPack>)

    /** The purchase ended without new coins; [success] true asks to show the error. */
    fun onFinished(success: Boolean = true)

    /** The purchase was credited: [purchaseState] is the user's new coin count. */
    fun onError(purchaseState: Int)

    fun onPacksCleared()
}
