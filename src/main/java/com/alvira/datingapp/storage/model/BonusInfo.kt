/*
 * Describes a bonus offer whose texts may contain coin and price placeholders, which
 * updateTextWithPackage fills in from the attached PurchasePack. pack must be set before that
 * call, or the texts keep their placeholders.
 */
package com.alvira.datingapp.storage.model

import android.content.Context
import com.hitperformance.whatsflirt.R
import com.alvira.datingapp.storage.model.enums.BonusType

class BonusInfo {
    var endMillis: Long = 0
    var footballMatch: FootballMatch? = null
    var type: BonusType = BonusType.SPECIAL_PACKAGE
    var bonusPercent: Int = 0
    var pack: PurchasePack? = null
    var image: String = ""
    var title: String = ""
    var text1: String = ""
    var text2: String = ""
    var text3: String = ""
    var sku: String = ""

    /**
     * Does nothing when pack is null. For a pack with 500 coins, price 4.99 and currency EUR, the
     * coin placeholder becomes "500" and the price placeholder becomes "4.99 EUR" in all four
     * texts. The replacement happens in place, so a second call after changing pack finds no
     * placeholders left.
     */
    fun updateTextWithPackage(context: Context) {
        pack?.let {
            title = title.replace(context.getString(R.string.placeholder_coins), it.coins.toString())
                    .replace(context.getString(R.string.placeholder_price), "${it.price} ${it.currency}")
            text1 = text1.replace(context.getString(R.string.placeholder_coins), it.coins.toString())
                    .replace(context.getString(R.string.placeholder_price), "${it.price} ${it.currency}")
            text2 = text2.replace(context.getString(R.string.placeholder_coins), it.coins.toString())
                    .replace(context.getString(R.string.placeholder_price), "${it.price} ${it.currency}")
            text3 = text3.replace(context.getString(R.string.placeholder_coins), it.coins.toString())
                    .replace(context.getString(R.string.placeholder_price), "${it.price} ${it.currency}")
        }
    }
}
