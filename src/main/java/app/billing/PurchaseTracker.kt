/*
 * Sends pending purchase records to the logger after an in-app purchase query finishes.
 * checkInAppPurchases starts the query only when three conditions hold: the billing library's
 * Purchase class is found, a purchase manager exists for the context, and the enabled flag is set.
 * PurchaseLogger.useAsyncQuery picks the async or the plain query, and each passes one of the two
 * runnables as its callback. Both runnables call runTracking, which logs
 * cacheHolder.pendingPurchases with the purchase key and then empties the list. Every entry point
 * first asks SafeRunner.shouldSkip and hands any Throwable to SafeRunner.handleError, so no
 * failure leaves this object.
 */
package app.billing

import android.content.Context
import app.billing.ClassUtils
import app.util.SafeRunner

object PurchaseTracker {

    fun runTracking() {
        val safeClass = PurchaseTracker::class.java
        if (SafeRunner.shouldSkip(safeClass)) {
            return
        }
        try {
            sendPendingPurchases()
        } catch (e: Throwable) {
            SafeRunner.handleError(e, safeClass)
        }
    }

    private fun sendPendingPurchases() {
        if (SafeRunner.shouldSkip(this)) {
            return
        }
        try {
            val cacheHolder = PurchaseManager.cacheHolder
            PurchaseLogger.logEvent(cacheHolder.pendingPurchases, cacheHolder.purchaseKey)
            // Clearing after logging stops the same purchases from being logged on the next run;
            // if logEvent throws, clear is not reached and the list is kept.
            cacheHolder.pendingPurchases.clear()
        } catch (e: Throwable) {
            SafeRunner.handleError(e, this)
        }
    }

    @JvmStatic
    fun checkInAppPurchases(context: Context) {
        val safeClass = PurchaseTracker::class.java
        if (SafeRunner.shouldSkip(safeClass)) {
            return
        }
        try {
            // Returning here when the class is absent means no later line touches billing types
            // that are not there at runtime.
            ClassUtils.findClassOrNull("com.android.billingclient.api.Purchase") ?: return
            val cacheHolder = PurchaseManager.cacheHolder
            val purchaseManager = cacheHolder.getPurchaseManager(context)
            if ((purchaseManager == null) || !cacheHolder.getEnabledFlag().get()) {
                return
            }
            if (PurchaseLogger.useAsyncQuery()) {
                purchaseManager.queryPurchasesAsync("inapp",
                    InAppPurchaseRunnable)
            } else {
                purchaseManager.queryPurchases("inapp",
                    SubsPurchaseRunnable)
            }
        } catch (e: Throwable) {
            SafeRunner.handleError(e, safeClass)
        }
    }

    object SubsPurchaseRunnable: Runnable {
        override fun run() {
            if (SafeRunner.shouldSkip(this)) {
                return
            }
            try {
                runTracking()
            } catch (e: Throwable) {
                SafeRunner.handleError(e, this)
            }
        }
    }

    object InAppPurchaseRunnable: Runnable {
        override fun run() {
            if (SafeRunner.shouldSkip(this)) {
                return
            }
            try {
                runTracking()
            } catch (e: Throwable) {
                SafeRunner.handleError(e, this)
            }
        }
    }
}
