/*
 * Gson-mapped counters that decide whether the rating dialog may be shown.
 */
package app.model

import android.content.Context
import app.dialogs.PremiumChecker
import com.google.gson.annotations.SerializedName

class RatingPrompt {

    @SerializedName("appStart")
    var appStartCount = 0

    @SerializedName("purchases")
    var purchaseCount = 0

    @SerializedName("rating")
    var ratingCount = 0

    @SerializedName("canShowDialog")
    var canShowDialog = true

    fun shouldShowDialog(context: Context, purchaseBased: Boolean = false): Boolean {

        // Premium check, `canShowDialog` and at least two purchases are always needed. Then a
        // purchase trigger needs an even count (4 passes, 3 fails), and an app-start trigger needs
        // a multiple of five (10 passes).
        return (PremiumChecker.isEnabled(context) && canShowDialog && purchaseCount >= 2) &&
                (purchaseBased && (purchaseCount % 2 == 0) ||
                        !purchaseBased && appStartCount % 5 == 0)

    }
}
