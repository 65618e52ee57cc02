package app.chat

import app.model.CoinPack

/** A coin pack of the [PurchaseAdapter] was tapped. */
interface PackClickListener {
    fun onPackSelected(pack: CoinPack)
}
