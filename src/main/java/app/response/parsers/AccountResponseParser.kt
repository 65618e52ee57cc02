package app.response.parsers

import com.alvira.datingapp.network.response.model.ActivateShopItemResponse as ShopResult
import com.google.gson.Gson
import com.google.gson.JsonElement

internal class AccountResponseParser : BaseResponseParser<ShopResult>() {
    override fun parseData(data: JsonElement): ShopResult {
        return Gson().fromJson(data, ShopResult::class.java)
    }
}
