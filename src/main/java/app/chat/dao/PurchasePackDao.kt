package app.chat.dao

import app.model.CoinPack
import app.social.UpsertResult

/** Coin packs (table `PurchasePack`); implemented by [PurchasePackDaoImpl]. */
interface PurchasePackDao {
    fun update(item: CoinPack): Int

    fun getBySku(sku: String?): CoinPack?

    fun insert(item: CoinPack)

    /** Inserts the pack, or updates the stored pack with the same sku. */
    fun upsert(coinPack: CoinPack): UpsertResult {
        val stored = getBySku(coinPack.sku)
        if (stored == null) {
            insert(coinPack)
            return UpsertResult.INSERTED
        }
        // The pack takes the stored id so the update hits that row. No row changed counts as
        // failed.
        coinPack.packId = stored.packId
        return if (update(coinPack) > 0) UpsertResult.UPDATED else UpsertResult.FAILED
    }
}
