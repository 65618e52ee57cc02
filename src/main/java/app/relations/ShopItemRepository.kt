/*
 * Keeps the shop item catalog in a local table and buys items for the current user. loadItems
 * reads one item type locally. Only when that type has no rows does it download the whole catalog,
 * replace the table through saveItems, and read again with remote fetch disabled, so a type that
 * is still empty is returned as empty instead of looping. saveItems wipes the table and stores the
 * tree flattened by flattenItems. buyShopItem checks free items or coins before asking the server,
 * then stores the server's coin count and ghost or icebreaker end time on the current user.
 */
package app.relations

import android.content.Context
import app.api.ActivateShopItemRequest
import app.api.ShopItemsRequest
import app.api.Callback
import com.alvira.datingapp.network.response.ErrorCode
import app.social.ItemType
import app.model.ShopItem
import com.alvira.datingapp.network.response.model.ActivateShopItemResponse
import com.alvira.datingapp.storage.db.AppDatabase

class ShopItemRepository(context: Context) : BaseRepository(context) {

    fun buyItem(item: ShopItem, callback: ResultCallback<ActivateShopItemResponse>) {
        // An item that is not activated is ignored, and the callback is never called.
        if (item.isActivated) {
            runInBackground { buyShopItem(item, callback) }
        }
    }

    fun fetchItems(
        type: ItemType,
        callback: ResultCallback<List<ShopItem>>,
        allowRemoteFetch: Boolean = true
    ) {
        runInBackground { loadItems(type, allowRemoteFetch, callback) }
    }

    fun fetch(type: ItemType, callback: ResultCallback<List<ShopItem>>, allowRemoteFetch: Boolean = true) =
        fetchItems(type, callback, allowRemoteFetch)

    fun replaceItems(original: List<ShopItem>) {
        runInBackground { saveItems(original) }
    }

    private fun buyShopItem(item: ShopItem, callback: ResultCallback<ActivateShopItemResponse>) {
        val userRepository = UserRepository(appContext)
        val currentUser = userRepository.currentUser
        // consumeItem is tried first; only when it returns false are coins compared with the
        // price. A missing current user throws here.
        if (currentUser!!.consumeItem(item) || currentUser.coinsCount >= item.price) {
            ActivateShopItemRequest(appContext, item).execute(object : Callback<ActivateShopItemResponse> {
                override fun onSuccess(result: ActivateShopItemResponse) {
                    currentUser.coinsCount = result.coinCount
                    // Only GHOST and ICEBREAKER update an end time; for other types, only the coin
                    // count changes.
                    when (result.type?.key) {
                        ItemType.GHOST.key -> currentUser.ghost = result.endTime
                        ItemType.ICEBREAKER.key -> currentUser.icebreaker = result.endTime
                    }
                    userRepository.saveUser(currentUser)
                    callback.dispatchResult(result)
                }

                override fun onError(errorCodes: List<Int>) {
                    callback.dispatchErrorCodes(errorCodes)
                }

                override fun onFailure(e: Exception) {
                    callback.dispatchException(e)
                }
            })
        } else {
            // A shortage is reported locally as NOT_ENOUGH_COINS without contacting the server.
            callback.dispatchErrorCodes(listOf(ErrorCode.NOT_ENOUGH_COINS.errorNumber))
        }
    }

    private fun loadItems(
        itemType: ItemType,
        allowRemoteFetch: Boolean,
        callback: ResultCallback<List<ShopItem>>
    ) {
        val localItems = AppDatabase.getDatabase(appContext).shopItemDao().getByType(itemType)
        if (localItems.isEmpty() && allowRemoteFetch) {
            ShopItemsRequest(appContext).execute(object : Callback<List<ShopItem>> {
                override fun onSuccess(result: List<ShopItem>) {
                    saveItems(result)
                    // The second pass runs with remote fetch disabled, so it always answers from
                    // the refreshed table.
                    fetchItems(itemType, callback, false)
                }

                override fun onError(errorCodes: List<Int>) {
                    // On a server error or failure, the caller still gets a normal result, which
                    // is the empty local list.
                    callback.dispatchResult(localItems)
                }

                override fun onFailure(e: Exception) {
                    callback.dispatchResult(localItems)
                }
            })
        } else {
            callback.dispatchResult(localItems)
        }
    }

    private fun saveItems(originalItems: List<ShopItem>) {
        val dao = AppDatabase.getDatabase(appContext).shopItemDao()
        // The table is emptied first, so the stored catalog is exactly the flattened new list.
        dao.deleteAll()
        val flattenedItems = flattenItems(originalItems)
        dao.insertAll(flattenedItems)
    }

    // Collects the priced leaf items; children without a type take their parent's type
    private fun flattenItems(
        originalItems: List<ShopItem>,
        parentItem: ShopItem? = null
    ): List<ShopItem> {
        val flattenedItems = ArrayList<ShopItem>()
        for (item in originalItems) {
            // Game items lose their children and are then handled as leaves, so they are kept only
            // if priced.
            if (item.type?.isGame == true) {
                item.items = emptyList()
            }

            // Containers are recursed into with themselves as parent. Unpriced leaves are dropped.
            if (item.price <= 0 || item.items.isNotEmpty()) {
                if (item.items.isNotEmpty()) {
                    flattenedItems.addAll(flattenItems(item.items, item))
                }
            } else {
                // Only the immediate parent's type is used. A priced child of GIFT with no type
                // becomes GIFT, while a priced child of an untyped parent stays untyped.
                if (item.type == null && parentItem != null) {
                    item.type = parentItem.type
                }
                // Leaves that still have no type are dropped.
                if (item.type != null) {
                    flattenedItems.add(item)
                }
            }
        }
        return flattenedItems
    }
}
