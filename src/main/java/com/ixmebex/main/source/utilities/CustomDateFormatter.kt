/*
 * Reformats timestamps that arrive as UTC text in the pattern yyyy-MM-dd HH:mm:ss.SSS into
 * local-time strings for display. Each public method parses the input the same way and, if parsing
 * fails, hands the input back unchanged. Each then formats in the device's default time zone and
 * locale, and two of them swap the bare day number for the ordinal form built by getOrdinalSuffix.
 */
package com.ixmebex.main.source.utilities

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object CustomDateFormatter {

    /**
     * Produces the weekday, month and ordinal day, followed by the hour with its AM/PM marker and
     * the short zone name; minutes and seconds are dropped.
     */
    fun formatDateString(utcDateString: String): String {
        val utcFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
        utcFormat.timeZone = TimeZone.getTimeZone("UTC")
        val utcDate: Date =
            try {
                // The parser is pinned to UTC, so the text is read as UTC before it is shown in
                // local time.
                utcFormat.parse(utcDateString) ?: return utcDateString
            } catch (e: Exception) {
                return utcDateString // Return the original string if parsing fails
            }

        val dayMonthFormat = SimpleDateFormat("E, MMM d", Locale.getDefault())
        dayMonthFormat.timeZone = TimeZone.getDefault()
        val dayMonthString = dayMonthFormat.format(utcDate)

        // Calendar.getInstance uses the default time zone, the same one dayMonthFormat uses, so
        // the day found here is the one shown in dayMonthString even when the UTC and local dates
        // differ.
        val calendar = Calendar.getInstance()
        calendar.time = utcDate
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val suffix = getOrdinalSuffix(day)

        // Replaces every occurrence of the day digits with the ordinal form, so a formatted day of
        // 22 becomes 22nd.
        val formattedDayMonthString = dayMonthString.replace("$day", suffix)

        val timeZoneFormat = SimpleDateFormat("ha", Locale.getDefault())
        timeZoneFormat.timeZone = TimeZone.getDefault()
        val timeString = timeZoneFormat.format(utcDate)
        // The daylight flag follows the date, so summer times get the daylight-time abbreviation.
        val timeZoneString =
            timeZoneFormat.timeZone.getDisplayName(
                timeZoneFormat.timeZone.inDaylightTime(utcDate),
                TimeZone.SHORT,
                Locale.getDefault(),
            )
        val fullTimeString = "$timeString $timeZoneString"

        return "$formattedDayMonthString, $fullTimeString"
    }

    /**
     * Same output as formatDateString without the hour and zone part.
     */
    fun formatDateStringMonthDay(utcDateString: String): String {
        val utcFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
        utcFormat.timeZone = TimeZone.getTimeZone("UTC")
        val utcDate: Date =
            try {
                utcFormat.parse(utcDateString) ?: return utcDateString
            } catch (e: Exception) {
                return utcDateString // Return the original string if parsing fails
            }

        val dayMonthFormat = SimpleDateFormat("E, MMM d", Locale.getDefault())
        dayMonthFormat.timeZone = TimeZone.getDefault()
        val dayMonthString = dayMonthFormat.format(utcDate)

        val calendar = Calendar.getInstance()
        calendar.time = utcDate
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val suffix = getOrdinalSuffix(day)

        return dayMonthString.replace("$day", suffix)
    }

    /**
     * Gives unpadded month and day numbers joined by a slash, with no ordinal.
     */
    fun formatDateStringNumericMonthDay(utcDateString: String): String {
        val utcFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
        utcFormat.timeZone = TimeZone.getTimeZone("UTC")
        val utcDate: Date =
            try {
                utcFormat.parse(utcDateString) ?: return utcDateString
            } catch (e: Exception) {
                return utcDateString // Return the original string if parsing fails
            }

        val monthDayFormat = SimpleDateFormat("M/d", Locale.getDefault())
        monthDayFormat.timeZone = TimeZone.getDefault()
        val monthDayString = monthDayFormat.format(utcDate)

        return monthDayString
    }

    private fun getOrdinalSuffix(day: Int): String {
        // This check comes before the modulo because 11, 12 and 13 end in 1, 2 and 3 yet take th;
        // for example, 12 gives 12th while 22 gives 22nd.
        if (day in 11..13) {
            return "${day}th"
        }
        return when (day % 10) {
            1 -> "${day}st"
            2 -> "${day}nd"
            3 -> "${day}rd"
            else -> "${day}th"
        }
    }
}
