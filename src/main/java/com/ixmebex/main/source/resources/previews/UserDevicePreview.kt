/*
 * Builds sample devices for previews, each with generated telemetry histories; mockUserDevices
 * holds two of them.
 */
package com.ixmebex.main.source.resources.previews

import com.ixmebex.main.source.models.data_models.UserDeviceData
import java.util.Date

/**
 * Sample devices for previews, with 30 days of generated telemetry; rebuilt on every read.
 */
object UserDevicePreview {
    /**
     * The home sample: both generated series use daily spacing with 30 entries, each taking a
     * Date() created at the moment of the read.
     */
    val mockDevice: UserDeviceData
        get() = createMockUserDeviceData(
            "00000000-0000-4000-8000-000000000001", "Home Tank", 64.0, 42.73, -84.55,
            generateTelemetryData(Date(), TimeIntervalType.DAILY, 30),
            generateTelemetryData(Date(), TimeIntervalType.DAILY, 30)
        )

    /**
     * The home sample comes first, then a shop sample whose two series use weekly spacing with 12
     * entries.
     */
    val mockUserDevices: List<UserDeviceData>
        get() = listOf(
            mockDevice,
            createMockUserDeviceData(
                "00000000-0000-4000-8000-000000000002", "Shop Tank", 18.0, 42.96, -85.67,
                generateTelemetryData(Date(), TimeIntervalType.WEEKLY, 12),
                generateTelemetryData(Date(), TimeIntervalType.WEEKLY, 12)
            )
        )
}

/** The step between generated telemetry entries. */
enum class TimeIntervalType { HOURLY, DAILY, WEEKLY, MONTHLY }
