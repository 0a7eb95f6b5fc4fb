package com.ixmebex.main.source.utilities

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Timestamps the app sends to the cloud: 24-hour local times with no zone or offset, the form the device detail
 * screen's telemetry query uses.
 */
object TimestampUtility {

    /**
     * The time the given number of days ago, as a telemetry query bound, e.g. "2024-05-01 14:30:00".
     */
    fun timestampStringTimestream(days: Int): String =
        localFormat("yyyy-MM-dd HH:mm:ss")
            .format(Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days.toLong())))

    /**
     * Now, in the cloud records' timestamp form, e.g. "2024-05-01 14:30:00.000".
     */
    fun getCurrentTimestamp(): String = localFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Date())

    private fun localFormat(pattern: String) = SimpleDateFormat(pattern, Locale.US)
}
