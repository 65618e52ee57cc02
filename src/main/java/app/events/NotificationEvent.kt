package app.events

import app.model.PushNotification
import app.push.NotificationData

/** A push arrived while the app is in front. */
class NotificationEvent(val notification: PushNotification, val data: NotificationData)
