/*
 * Parses ad info with Gson, and when the parsed type is missing or UNKNOWN, derives it from the
 * raw JSON: FOOTBALL if the iscoinbonusstatus string contains "football", otherwise UNKNOWN.
 */
package com.alvira.datingapp.network.response.handler

import com.alvira.datingapp.storage.model.AdInfo
import com.alvira.datingapp.storage.model.enums.Ad
import com.google.gson.Gson
import com.google.gson.JsonElement

class AdInfoResponseHandler : ResponseHandler<AdInfo>() {

    override fun deserializeData(data: JsonElement): AdInfo {
        val adInfo = Gson().fromJson(data, AdInfo::class.java)

        // A null type is also replaced; for example, {"iscoinbonusstatus":"football_bonus"} with
        // no type field ends as FOOTBALL.
        if (adInfo.getType() == Ad.UNKNOWN || adInfo.getType() == null) {
            var adType = Ad.UNKNOWN

            if (data.isJsonObject) {
                if (data.asJsonObject.has("iscoinbonusstatus")) {
                    val bonusStatus = data.asJsonObject.get("iscoinbonusstatus").asString

                    // indexOf is case-sensitive, so "Football" does not match and the type stays
                    // UNKNOWN.
                    if (bonusStatus.indexOf("football") >= 0) {
                        adType = Ad.FOOTBALL
                    }
                }
            }

            adInfo.setType(adType)
        }

        return adInfo
    }
}
