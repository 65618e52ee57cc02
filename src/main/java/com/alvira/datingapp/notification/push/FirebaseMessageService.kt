/*
 * Handles Firebase push traffic: each message's data map goes to a new PushNotifier, and each
 * refreshed token is passed to Adjust and saved in AdTrackingRepository.
 */
package com.alvira.datingapp.notification.push

import app.relations.AdTrackingRepository
import com.adjust.sdk.Adjust
import app.push.PushNotifier
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FirebaseMessageService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val pushNotifier = PushNotifier(this)
        pushNotifier.onMessageReceived(remoteMessage.data)
    }

    /**
     * Runs whenever Firebase issues a new registration token, so both stored copies are replaced.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Adjust.setPushToken(token)
        AdTrackingRepository(baseContext).setToken(token)
    }
}
