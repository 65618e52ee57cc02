/*
 * Decodes the content array into ShopItem objects; the TypeToken carries the element type that
 * erasure would otherwise drop.
 */
package app.response.parsers

import app.model.ShopItem
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

class ShopItemListParser : BaseResponseParser<List<ShopItem>>() {
    override fun parseData(data: JsonElement): List<ShopItem> {
        val type = object : TypeToken<List<ShopItem>>() {}.type
        return Gson().fromJson(data, type)
    }
}
