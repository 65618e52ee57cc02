package com.alvira.datingapp.notification.push

import com.alvira.datingapp.data.api.PushTokenSender
import com.alvira.datingapp.utils.JsonMaps
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import h.g0.f_2
import org.json.JSONObject

class HuawaiMessagesService : HmsMessageService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val map =
            if (remoteMessage.dataOfMap.containsKey("data"))
                JsonMaps.toMap(JSONObject(remoteMessage.dataOfMap["data"] as String))
            else
                null
        if (!map.isNullOrEmpty()) {
            PushMessageHandler(this).handle(map)
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        f_2.m(token)
        PushTokenSender(baseContext).sendToken(token, true)
    }
}
