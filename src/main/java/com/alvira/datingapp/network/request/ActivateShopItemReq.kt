/*
 * POST request that activates a shop item by sending its type key, with
 * ActivateShopItemResponseHandler parsing the reply.
 */
package com.alvira.datingapp.network.request

import android.content.Context
import com.alvira.datingapp.network.response.handler.ActivateShopItemResponseHandler
import com.alvira.datingapp.network.response.model.ActivateShopItemResponse
import com.alvira.datingapp.storage.model.ShopItem

class ActivateShopItemReq(context: Context,
                          item:    ShopItem) : BaseRequest<ActivateShopItemResponse>(context, "POST", "/shop/activateShopItem", ActivateShopItemResponseHandler())
{

    /**
     * Init the values
     */
    init
    {
        // Throws if the item has no type, and an empty key is silently dropped by addParam.
        addParam("type", item.type!!.key)
    }

}
