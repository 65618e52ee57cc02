/*
 * Decodes a bonus offer, then derives its status from a raw field when Gson leaves it null or
 * UNKNOWN.
 */
package app.response.parsers

import app.model.BonusOffer
import app.social.SportType
import com.google.gson.Gson
import com.google.gson.JsonElement

class BonusOfferParser : BaseResponseParser<BonusOffer>() {
    override fun parseData(data: JsonElement): BonusOffer {
        val response = Gson().fromJson(data, BonusOffer::class.java)
        // iscoinbonusstatus "football_bonus" gives FOOTBALL; "Football" gives UNKNOWN because
        // indexOf is case-sensitive; a missing field also gives UNKNOWN.
        if (response.status == null || response.status == SportType.UNKNOWN) {
            val sportType = when {
                 data.isJsonObject && data.asJsonObject.has("iscoinbonusstatus") -> {
                    val status = data.asJsonObject.get("iscoinbonusstatus").asString
                    if (status.indexOf("football") >= 0) SportType.FOOTBALL
                    else SportType.UNKNOWN
                }
                else -> SportType.UNKNOWN
            }
            response.status = sportType
        }
        return response
    }
}
