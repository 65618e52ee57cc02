/*
 * Sends the given shop item's type key as a POST field to the shop activation endpoint and parses
 * the reply.
 */
package app.api

import android.content.Context
import app.model.ShopItem
import com.alvira.datingapp.network.response.model.ActivateShopItemResponse
import app.response.parsers.ActivateShopItemParser

class ActivateShopItemRequest(context: Context, item: ShopItem)
    : RequestExecutor<ActivateShopItemResponse>(context, "POST", "/shop/activateShopItem", ActivateShopItemParser()) {

    init {
        // The !! throws during construction if the item has no type.
        addString("type", item.type!!.key)
    }
}
