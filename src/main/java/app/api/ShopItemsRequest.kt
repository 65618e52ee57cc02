package app.api

import android.content.Context
import app.model.ShopItem
import app.response.parsers.ShopItemListParser

/**
 * Sends a parameterless GET to /shop/getShopItems; ShopItemListParser turns the reply into a list
 * of ShopItem.
 */
class ShopItemsRequest(
    context: Context
) : RequestExecutor<List<ShopItem>>(
    context = context,
    method = "GET",
    path = "/shop/getShopItems",
    parser = ShopItemListParser()
)
