package app.events

/** The badge counters changed: screens showing them read them again. */
class RefreshCountEvent
