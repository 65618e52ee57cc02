package app.response.parsers

import com.alvira.datingapp.network.response.model.PurchaseInfo
import com.google.gson.Gson
import com.google.gson.JsonElement

internal class PurchaseInfoParser : BaseResponseParser<PurchaseInfo>() {
    override fun parseData(data: JsonElement): PurchaseInfo {
        return Gson().fromJson(data, PurchaseInfo::class.java)
    }
}
