package app.dialogs

/** The date formats DateUtils reads and writes (see DateUtils.getDateFormat). */
enum class DateFormat {
    /**
     * Each constant's pattern is chosen in DateUtils.getDateFormat.
     */
    BACKEND_DATE,
    FRONTEND_DATE_SHORT,
    FRONTEND_DATE_SHORT_WITH_TODAY,
    FRONTEND_DATE_LONG,
    FRONTEND_DATE_LONG_WITH_TODAY,
    FRONTEND_TIME
}
