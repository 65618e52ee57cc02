/*
 * Converts between timestamps, backend date strings and localized display text, and derives ages,
 * durations and the time zone offset. Parsing and formatting both go through getDateFormat, so one
 * DateFormat constant fixes the pattern in either direction. reformatDate chains parseToMillis
 * into formatRelativeDate. Day checks use Calendar in the default time zone.
 */
package app.dialogs

import android.content.Context
import app.dialogs.DateFormat.*
import com.hitperformance.whatsflirt.R
import java.text.Format
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.abs

object DateUtils {
    fun addOneWeek(time: Long = System.currentTimeMillis()): Long {
        // Adds a fixed 604,800,000 ms, not a calendar week.
        return time + 7 * 24 * 60 * 60 * 1000L
    }

    fun isDifferentDay(timestamp1: Long, timestamp2: Long = Date().time): Boolean {
        // Timestamps more than 24 hours apart can never fall on the same day. Closer pairs still
        // need the calendar check, since 23:30 and 00:10 the next day are only 40 minutes apart
        // but differ.
        if (abs(timestamp1 - timestamp2) > 24 * 60 * 60 * 1000L) {
            return true
        }

        val calendar1 = Calendar.getInstance().apply { timeInMillis = timestamp1 }
        val calendar2 = Calendar.getInstance().apply { timeInMillis = timestamp2 }

        return calendar1[Calendar.DAY_OF_YEAR] != calendar2[Calendar.DAY_OF_YEAR] ||
                calendar1[Calendar.YEAR] != calendar2[Calendar.YEAR]
    }

    private fun yesterdayMillis(): Long {
        // Now minus one calendar day; formatRelativeDate tests against it for the yesterday label.
        val calendar = Calendar.getInstance().apply { add(Calendar.DATE, -1) }
        return calendar.timeInMillis
    }

    fun getAge(dob: String?): Int {
        if (dob != null) {
            val today = Calendar.getInstance()
            val dob = Calendar.getInstance()
                .apply { timeInMillis = parseToMillis(dob, BACKEND_DATE) }
            // Age is the year difference, minus one when this year's birthday is still ahead,
            // either by month or by day within the same month.
            var age = today[Calendar.YEAR] - dob[Calendar.YEAR]
            if (today[Calendar.MONTH] < dob[Calendar.MONTH] ||
                (today[Calendar.MONTH] == dob[Calendar.MONTH] && today[Calendar.DAY_OF_MONTH] < dob[Calendar.DAY_OF_MONTH]))
                age--
            return age
        }
        return 0
    }

    fun getTimeZoneOffset(): String {
        val calendar = Calendar.getInstance(TimeZone.getDefault())
        // Pattern Z gives a value such as +0530, which the two substrings reshape into GMT+05:30.
        val offset = SimpleDateFormat("Z").format(calendar.time)
        val hours = offset.substring(0, 3)
        val minutes = offset.substring(3, 5)
        return "GMT$hours:$minutes"
    }

    fun formatRelativeDate(context: Context, millis: Long, format: DateFormat): String {
        // Only the WITH_TODAY variants may return the localized today or yesterday label.
        if (format == FRONTEND_DATE_SHORT_WITH_TODAY ||
            format == FRONTEND_DATE_LONG_WITH_TODAY
        ) {
            if (!isDifferentDay(millis, System.currentTimeMillis())) {
                return context.getString(R.string.today)
            }
            if (!isDifferentDay(millis, yesterdayMillis())) {
                return context.getString(R.string.yesterday)
            }
        }

        return getDateFormat(format).format(Date(millis)).toString()
    }

    fun reformatDate(
        context: Context,
        date: String,
        fromFormat: DateFormat,
        toFormat: DateFormat,
    ): String {
        return formatRelativeDate(context, parseToMillis(date, fromFormat), toFormat)
    }

    /**
     * Prints from the largest non-zero unit down: 3,725,000 ms gives 01:02:05, 65,000 gives 01:05,
     * 5,000 gives 05, and 3,605,000 keeps the zero minutes as 01:00:05.
     */
    fun formatDuration(timeInMillis: Long): String {
        val hours = TimeUnit.MILLISECONDS.toHours(timeInMillis)
        val minutes =
            TimeUnit.MILLISECONDS.toMinutes(timeInMillis - TimeUnit.HOURS.toMillis(hours))
        val seconds = TimeUnit.MILLISECONDS.toSeconds(
            timeInMillis - TimeUnit.HOURS.toMillis(hours) - TimeUnit.MINUTES.toMillis(minutes)
        )

        val str = StringBuilder(64)
        if (hours > 0) {
            str.append(String.format("%02d", hours)).append(':')
        }
        if (hours > 0 || minutes > 0) {
            str.append(String.format("%02d", minutes)).append(':')
        }
        return str.append(String.format("%02d", seconds)).toString()
    }

    /**
     * Builds a new Format on each call. The frontend formats follow the default locale, and each
     * WITH_TODAY constant shares the pattern of its plain counterpart.
     */
    fun getDateFormat(format: DateFormat): Format = when (format) {
        BACKEND_DATE -> SimpleDateFormat("yyyy-MM-dd")
        FRONTEND_DATE_SHORT, FRONTEND_DATE_SHORT_WITH_TODAY -> java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT)
        FRONTEND_DATE_LONG, FRONTEND_DATE_LONG_WITH_TODAY -> java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG)
        FRONTEND_TIME -> java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT)
    }

    // Returns 0 for a blank date.
    fun parseToMillis(date: String, fromFormat: DateFormat): Long {
        val calendar = Calendar.getInstance()
        val format = getDateFormat(fromFormat)
        if (date.isNotBlank()) {
            // Both branches call parse; a string that does not match makes it throw
            // ParseException.
            when (format) {
                is SimpleDateFormat -> calendar.time = format.parse(date)
                is java.text.DateFormat -> calendar.time = format.parse(date)
            }
            return calendar.timeInMillis
        }
        return 0L
    }
}
