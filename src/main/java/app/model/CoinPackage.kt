/*
 * A coin package offer whose texts hold placeholders. formatPrices puts the coin count and the
 * price from pricing into the short description, description, badge and footer, and does nothing
 * while pricing is null. title and priceLabel are never changed. productType ignores writes and
 * always reads null.
 */
package app.model

import android.content.Context
import app.social.AccountState
import com.hitperformance.whatsflirt.R
import com.alvira.datingapp.storage.model.FootballMatch

class CoinPackage {
    var type: AccountState = AccountState.SPECIAL_PACKAGE
    var coinAmount: Int = 0
    var timestamp: Long = 0

    var title: String = ""
    var shortDescription: String = ""
    var description: String = ""
    var badgeText: String = ""
    var footerText: String = ""

    var priceLabel: String = ""
    var pricing: CoinPack? = null
    var productType: FootballMatch?
        get() {
            return null
        }
        set(value) {
            // The value is not stored
    }

    /**
     * The replacements overwrite the texts in place. Once the placeholders are gone, a second call
     * with different pricing changes nothing. For example, with coins 500, price 4.99 and currency
     * EUR, the coin placeholder becomes "500" and the price placeholder becomes "4.99 EUR".
     */
    fun formatPrices(context: Context) {
        pricing?.apply {
            shortDescription = shortDescription.replace(
                context.getString(R.string.placeholder_coins),
                coins.toString()
            )
            shortDescription = shortDescription.replace(
                context.getString(R.string.placeholder_price),
                "$price $currency"
            )
            description = description.replace(
                context.getString(R.string.placeholder_coins),
                coins.toString()
            )
            description = description.replace(
                context.getString(R.string.placeholder_price),
                "$price $currency"
            )
            badgeText = badgeText.replace(
                context.getString(R.string.placeholder_coins),
                coins.toString()
            )
            badgeText = badgeText.replace(
                context.getString(R.string.placeholder_price),
                "$price $currency"
            )
            footerText = footerText.replace(
                context.getString(R.string.placeholder_coins),
                coins.toString()
            )
            footerText = footerText.replace(
                context.getString(R.string.placeholder_price),
                "$price $currency"
            )
        }
    }
}
