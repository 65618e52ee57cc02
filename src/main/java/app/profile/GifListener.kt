package app.profile

import app.model.ShopItem

/**
 * Receives a GIF (GifPicker) or a gift (gift chooser) the user picked. By default the item is
 * sent at once ([sendMessage], e.g. from a profile); the chat overrides [onGifSelected] to put
 * it into its input instead.
 */
interface GifListener {
    fun sendMessage(item: ShopItem)

    /**
     * By default the picked item is sent at once.
     */
    fun onGifSelected(item: ShopItem) = sendMessage(item)
}
