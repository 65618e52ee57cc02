/*
 * Builds game data for a shop game, or plays a round of it, starting from the first shop item of
 * the game's item type. requestSlotData and requestPlayResult both work in the background: they
 * resolve the item type and fetch items through ShopItemRepository. The nested result callback
 * then takes the first item and either runs a network request or builds the data locally. Every
 * result is forwarded to the caller's ResultCallback. A missing item type, an empty item list or
 * an unsupported game ends in dispatchException(null).
 */
package app.relations

import android.content.Context
import app.api.GetScratchCardRequest
import app.api.RequestExecutor
import app.api.RotateSlotsRequest
import app.api.SpinWheelRequest
import app.api.WheelRequest
import app.api.Callback
import com.alvira.datingapp.network.response.model.GameWinData
import com.alvira.datingapp.network.response.model.GameData
import app.model.ShopItem
import app.navigation.GameType
import app.rewards.RewardType
import com.hitperformance.whatsflirt.R

class ShopController(context: Context) : BaseRepository(context) {

	/**
	 * Turns the fetched item list into GameData. The wheel comes from a server request; the three-
	 * and five-reel slots get locally built symbol images.
	 */
	class SlotResultCallback(
		private val game: GameType,
		private val callback: ResultCallback<GameData>,
		private val shopController: ShopController
	) : ResultCallback<List<ShopItem>>() {

		/**
		 * Maps the request Callback's onFailure/onError/onSuccess onto the caller's ResultCallback
		 * dispatch methods.
		 */
		class ItemDataCallback(
			private val item: ShopItem,
			private val game: GameType,
			private val callback: ResultCallback<GameData>
		) : Callback<GameData> {

			override fun onFailure(e: Exception) {
				callback.dispatchException(e)
			}

			override fun onError(errorCodes: List<Int>) {
				callback.dispatchErrorCodes(errorCodes)
			}

			override fun onSuccess(data: GameData) {
				// The fetched GameData carries the shop item and game, so the receiver knows which
				// purchase and screen it belongs to.
				data.shopItem = item
				data.game = game

				callback.dispatchResult(data)
			}
		}

		override fun onErrorCodes(codes: List<Int>) {
			callback.dispatchErrorCodes(codes)
		}

		override fun onException(e: Exception?) {
			callback.dispatchException(e)
		}

		override fun onFirstResult(data: List<ShopItem>) {
			// Only the first item is used; an empty list falls through to dispatchException(null).
			data.getOrNull(0)?.let { item ->
				when (game) {
					GameType.WHEEL -> {
						val requester = WheelRequest(shopController.appContext)
						requester.execute(ItemDataCallback(item, game, callback))
					}

					GameType.SLOT3 -> {
						val data = GameData()
						// SLOT3 needs no server call and uses six symbols. SLOT5 also adds
						// slot_item0, for seven.
						data.imageIds = listOf(
							R.mipmap.slot_item1,
							R.mipmap.slot_item2,
							R.mipmap.slot_item3,
							R.mipmap.slot_item4,
							R.mipmap.slot_item5,
							R.mipmap.slot_item6,
						)
						data.shopItem = item
						data.game = game

						callback.dispatchResult(data)
					}

					GameType.SLOT5 -> {
						val data = GameData()
						data.imageIds = listOf(
							R.mipmap.slot_item0,
							R.mipmap.slot_item1,
							R.mipmap.slot_item2,
							R.mipmap.slot_item3,
							R.mipmap.slot_item4,
							R.mipmap.slot_item5,
							R.mipmap.slot_item6,
						)
						data.shopItem = item
						data.game = game

						callback.dispatchResult(data)
					}

					else -> callback.dispatchException(null)
				}
			} ?: callback.dispatchException(null)
		}
	}

	class PlayResultCallback(
		private val game: GameType,
		private val shopController: ShopController,
		private val callback: ResultCallback<GameWinData>
	) : ResultCallback<List<ShopItem>>() {

		class PlayDataCallback(
			private val shopController: ShopController,
			private val item: ShopItem,
			private val callback: ResultCallback<GameWinData>
		) : Callback<GameWinData> {

			override fun onFailure(e: Exception) {
				callback.dispatchException(e)
			}

			override fun onError(errorCodes: List<Int>) {
				callback.dispatchErrorCodes(errorCodes)
			}

			override fun onSuccess(data: GameWinData) {
				val userLoader = UserRepository(shopController.appContext)

				// checkNotNull throws IllegalStateException here, outside the ResultCallback, if
				// there is no current user.
				val user = checkNotNull(userLoader.currentUser)
				// No coins are charged when consumeItem returns true; otherwise the price is
				// charged. With 100 coins and a price of 20, that gives 80, or 100 if consumeItem
				// returned true. The free-item count below is read after consumeItem has run.
				data.coinsCountBeforeWin = user.coinsCount - if (user.consumeItem(item)) 0 else item.price

				data.freeItemsBeforeWin = user.getItemCount(item)

				// Winnings add to any existing totals, and only for the matching reward type.
				data.coinsWon += if (data.type == RewardType.COINS) data.amount else 0
				data.freeGamesWon += if (data.type == RewardType.FREE_GAME) data.amount else 0

				// The saved user keeps the post-charge, pre-win balances; winnings only travel in
				// data.
				user.coinsCount = data.coinsCountBeforeWin
				user.setItemCount(item, data.freeItemsBeforeWin)

				userLoader.saveUser(user)

				callback.dispatchResult(data)
			}
		}

		override fun onFirstResult(data: List<ShopItem>) {
			data.getOrNull(0)?.let { item ->
				val requester: RequestExecutor<GameWinData>? = when (game) {
					GameType.WHEEL -> SpinWheelRequest(shopController.appContext)
					GameType.SLOT3 -> RotateSlotsRequest(shopController.appContext, 3)
					GameType.SLOT5 -> RotateSlotsRequest(shopController.appContext, 5)
					GameType.SCRATCH -> GetScratchCardRequest(shopController.appContext)

					else -> null
				}

				requester?.execute(PlayDataCallback(shopController, item, callback)) ?: callback.dispatchException(null)
			} ?: callback.dispatchException(null)
		}
	}

	/**
	 * Passes this controller so the nested callbacks can reach appContext.
	 */
	fun requestSlotData(game: GameType, callback: ResultCallback<GameData>) =
		runInBackground {
			game.getShopItemType()?.let { itemTypeRequest ->
				ShopItemRepository(appContext).fetchItems(
					itemTypeRequest,
					SlotResultCallback(game, callback, this)
				)
			} ?: callback.dispatchException(null)
		}


	fun requestPlayResult(game: GameType, callback: ResultCallback<GameWinData>) =
		runInBackground {
			game.getShopItemType()?.let { itemTypeRequest ->
				ShopItemRepository(appContext).fetchItems(
					itemTypeRequest,
					PlayResultCallback(game, this, callback)
				)
			} ?: callback.dispatchException(null)
		}
}
