package app.events

import app.social.ItemType

/** The free count of a shop item type changed. */
class ShopItemEvent(val itemType: ItemType?, val count: Int)
