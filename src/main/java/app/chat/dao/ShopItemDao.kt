package app.chat.dao

import app.model.ShopItem
import app.social.ItemType

/** Shop items (table `ShopItem`); implemented by [ShopItemDaoImpl]. */
interface ShopItemDao {
    fun insertAll(itemList: List<ShopItem>)

    /**
     * Null when no shop item has this id.
     */
    fun getItem(itemId: Int): ShopItem?

    fun deleteAll()

    fun getByType(type: ItemType?): List<ShopItem>
}
