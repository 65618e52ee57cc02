/*
 * Receives messages and token refreshes from the Huawei push service. A message's "data" entry is
 * parsed as JSON into a map and handed to PushNotifier. Each new token is passed to both Adjust
 * and AdTrackingRepository.
 */
package com.alvira.datingapp.notification.push

import app.relations.AdTrackingRepository
import com.alvira.datingapp.utils.JsonMaps
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.adjust.sdk.Adjust
import app.push.PushNotifier
import org.json.JSONObject

class HuawaiMessagesService : HmsMessageService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val map =
            if (remoteMessage.dataOfMap.containsKey("data"))
                JsonMaps.toMap(JSONObject(remoteMessage.dataOfMap["data"] as String))
            else
                null
        // A missing "data" key and an empty JSON object both end here with no notification.
        if (!map.isNullOrEmpty()) {
            PushNotifier(this).onMessageReceived(map)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Adjust.setPushToken(token)
        AdTrackingRepository(baseContext).setToken(token)
    }
}
