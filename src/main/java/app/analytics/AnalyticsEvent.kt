package app.analytics

/** The events the app tracks; [eventId] is what the backend receives as "eventId". */
enum class AnalyticsEvent(val eventId: String) {
    APP_START("appStart"),
    CLICK_TICKER("clickTicker"),
    DELETE_CHAT("deleteChat"),
    LIKE("like"),
    OPEN_FOREIGN_PROFILE("openForeignProfile"),
    OPEN_PUSH("openPush"),
    OPEN_URL("openUrl"),
    PERFORM_FILTER("performFilter"),
    RECEIVE_PUSH("receivePush"),
    SEND_FREE_KISS("sendFreeKiss"),
    SEND_GIFT("sendGift"),
    SEND_MESSAGE("sendMessage"),
    SEND_PAID_KISS("sendPaidKiss")
}
