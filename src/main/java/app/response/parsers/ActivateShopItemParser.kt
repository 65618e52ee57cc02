/*
 * Decodes the content of a shop-item activation response into an ActivateShopItemResponse using
 * Gson's reflective field mapping.
 */
package app.response.parsers

import com.alvira.datingapp.network.response.model.ActivateShopItemResponse
import com.google.gson.Gson
import com.google.gson.JsonElement

internal class ActivateShopItemParser : BaseResponseParser<ActivateShopItemResponse>() {
    override fun parseData(data: JsonElement): ActivateShopItemResponse {
        return Gson().fromJson(data, ActivateShopItemResponse::class.java)
    }
}
