package app.api

import android.content.Context
import app.model.ShopItem
import com.alvira.datingapp.network.response.model.ActivateShopItemResponse as ShopResult
import app.response.parsers.AccountResponseParser

class ShopItemRequest(context: Context, item: ShopItem)
    : RequestExecutor<ShopResult>(context, "POST", "/shop/activateShopItem", AccountResponseParser()) {

    init {
        addString("type", item.type!!.key)
    }
}
