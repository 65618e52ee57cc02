package app.analytics

/** One value sent with a tracked event: its key in the event's JSON and its text. */
data class AnalyticsParam(val key: String, val value: String?)
