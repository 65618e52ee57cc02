package app.dialogs

/** Push notifications: the notification id of pushes other than visits (1) and likes (2). */
object PushConfig {
    const val defaultDisplayType = 0
}
