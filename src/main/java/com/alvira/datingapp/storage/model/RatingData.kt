/*
 * Counters read from JSON that decide whether a rating dialog may be shown.
 */
package com.alvira.datingapp.storage.model

import android.content.Context
import com.google.gson.annotations.SerializedName
import f3.f0_2 as AppInfo

class RatingData {
    @SerializedName("purchases")
    var purchases = 0

    @SerializedName("rating")
    var rating = 0

    @SerializedName("appStart")
    var appStarts = 0

    @SerializedName("canShowDialog")
    var canShowDialog = true

    /**
     * Returns false unless AppInfo.b(context) is true, canShowDialog is set and purchases is at
     * least 2. After that, a purchase call needs an even count (4 gives true, 3 false), and any
     * other call needs appStarts divisible by 5 (10 gives true).
     */
    fun showDialog(context: Context, onPurchase: Boolean = false): Boolean {
        if (!AppInfo.b(context) || !canShowDialog || purchases < 2) return false
        return ((onPurchase && purchases % 2 == 0) || (!onPurchase && appStarts % 5 == 0))
    }
}
