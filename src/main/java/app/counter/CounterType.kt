package app.counter

/** A badge counter the backend clears with /user/clearCounter; [backendKey] is its type. */
enum class CounterType(val backendKey: String) {
    VISITORS("profileVisitors"),
    LIKES("matchMe"),
    MESSAGES("newChatMessage"),
    NOTIFICATIONS("notifications")
}
