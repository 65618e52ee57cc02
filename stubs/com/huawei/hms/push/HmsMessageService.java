// Stand-in for Huawei Mobile Services push (com.huawei.hms:push, not served here): only the members
// the app calls (HuawaiMessagesService). Like the SDK's service it takes the push intents the HMS core
// delivers: a new token (extra "device_token") goes to onNewToken, any other intent's extras as the
// message data to onMessageReceived. There is no HMS core here, so nothing sends such intents
// unless a caller starts the service with them.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class HmsMessageService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String token = intent.getStringExtra("device_token");
            if (token != null) {
                onNewToken(token);
            } else if (intent.getExtras() != null) {
                Bundle extras = intent.getExtras();
                Map<String, String> data = new HashMap<>();
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value != null) data.put(key, value.toString());
                }
                onMessageReceived(new RemoteMessage(data));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
