package app.model

import android.content.Context
import app.dialogs.PremiumChecker
import com.google.gson.annotations.SerializedName as c_2

class RatingPrompt {

    @c_2("appStart")
    var appStartCount = 0

    @c_2("purchases")
    var purchaseCount = 0

    @c_2("rating")
    var ratingCount = 0

    @c_2("canShowDialog")
    var canShowDialog = true

    fun shouldShowDialog(context: Context, purchaseBased: Boolean = false): Boolean {

        return (PremiumChecker.isEnabled(context) && canShowDialog && purchaseCount >= 2) &&
                (purchaseBased && (purchaseCount % 2 == 0) ||
                        !purchaseBased && appStartCount % 5 == 0)

    }
}
