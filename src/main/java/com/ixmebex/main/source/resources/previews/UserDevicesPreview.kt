/*
 * Builds sample device data and synthetic telemetry. createMockUserDeviceData fills a
 * UserDeviceData with fixed values but takes its telemetry lists from the caller;
 * generateTelemetryData can supply them by walking backward from an end date, one previousDate
 * step per entry, and returns the entries oldest first. getCurrentDate only formats the present
 * moment.
 */
package com.ixmebex.main.source.resources.previews

import com.ixmebex.main.source.models.data_models.DeviceTelemetryEntryData
import com.ixmebex.main.source.models.data_models.UserDeviceData
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.min
import kotlin.random.Random

/**
 * Only the id, name, tank level, coordinates and the two telemetry lists come from the arguments;
 * every other field, including dates and alert thresholds, is a constant, so two devices built
 * here differ only in those inputs.
 */
internal fun createMockUserDeviceData(
    deviceId: String,
    deviceName: String,
    tankLevel: Double,
    latitude: Double,
    longitude: Double,
    homeTelemetryData: List<DeviceTelemetryEntryData>,
    dynamicTelemetryData: List<DeviceTelemetryEntryData>
): UserDeviceData {
    return UserDeviceData().apply {
        alertStatus = "No Alert"
        altitude = 175.24
        batteryVolts = 3.6
        deviceActive = true
        this.deviceId = deviceId
        this.deviceName = deviceName
        deviceNotificationsEmail = true
        deviceNotificationsPush = true
        deviceOwner = true
        deviceStatus = "Updating"
        deviceTempCelsius = 21.0
        deviceTempFahrenheit = 70.0
        deviceType = "LOGI-3"
        firstLevelAlert = 50
        fuelType = "On-Road Diesel"
        lastFillDate = "2025-02-15 19:11:36.214008"
        lastPostTimeIso = "2024-09-03 19:11:36.214008"
        this.latitude = latitude
        this.longitude = longitude
        nextPostTimeIso = "2024-09-04 01:11:36.214008"
        pollsPerDay = 4
        propertyOwnership = "Own"
        propertySize = 2000
        propertyType = "Residential"
        secondLevelAlert = 25
        signalQualLTE = -100.0
        solarVolts = 1.0
        tankCity = "Sampletown"
        tankCountry = "United States"
        this.tankLevel = tankLevel
        tankInstallation = "Above Ground"
        tankOrientation = "Horizontal"
        tankOwnership = "Own"
        tankQuantity = 3
        tankSize = 500
        tankSizeUnit = "Gallons"
        tankState = "Michigan"
        tankStreet = "123 Sample Street"
        tankSupplier = "Crystal Flash"
        tankZip = "12345"
        usageTypeDryer = true
        usageTypeFireplace = true
        usageTypeFurnace = false
        usageTypeGasOven = true
        usageTypeGasStove = true
        usageTypeGenerator = null
        usageTypeIndustrial = null
        usageTypeOther = false
        usageTypePoolHeat = true
        usageTypeWaterHeat = false
        versionHW = "3.1"
        versionLTE = "1.15"
        weatherHumidity = 45.0
        weatherTempCelsius = 8.0
        weatherTempFahrenheit = 67.2

        this.homeTelemetryData = homeTelemetryData
        this.dynamicTelemetryData = dynamicTelemetryData
        isLoading = false

        // Dynamic data query interval with its start and end times
        dynamicDataInterval = "daily"
        dynamicDataStartTime = "2024-08-24 00:00:00.000"
        dynamicDataEndTime = "2024-09-24 00:00:00.000"
    }
}

/*
    Creates a string of current date and time in proper format
 */
fun getCurrentDate(): String {
    // Formats in the default time zone, unlike generateTelemetryData, which formats in UTC, so the
    // two can give different strings for the same instant.
    val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
    return dateFormat.format(Date())
}

/*
    Generate mock telemetry data ending at specified date with specified time interval
 */
fun generateTelemetryData(
    endingFrom: Date,
    interval: TimeIntervalType,
    count: Int
): List<DeviceTelemetryEntryData> {
    var currentDate: Date = endingFrom;
    val dateFormatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
    // Timestamps are written in UTC, while previousDate does its arithmetic in the default zone,
    // so daily and monthly steps follow local calendar boundaries.
    dateFormatter.timeZone = TimeZone.getTimeZone("UTC")

    val dataList = mutableListOf<DeviceTelemetryEntryData>()
    // This is the level of the newest entry; each earlier entry gets a higher level because the
    // loop adds back what was used.
    var tankedLevel: Double = 24.0

    repeat(count) {
        val usedAmount: Double = min((0..2).random().toDouble(), tankedLevel)
        val entryData = DeviceTelemetryEntryData(
            timestamp = dateFormatter.format(currentDate), // Date
            batteryVolts = 3.6,                               // Battery
            signalQualLTE = (-120..-90).random().toDouble(),                  // Signal
            solarVolts = Random.nextDouble(0.0, 1.5),                  // Solar
            tankLevel = tankedLevel,                             // LevelOfTank
            consumption = -usedAmount                              // Used (negative for use)
        )
        // Prepending while walking backward leaves the list oldest first. With count 3 and random
        // uses of 1, 2 and 0, entries are made at level 24 (consumption -1), then 25 (-2), then 27
        // (0), and are returned as 27, 25, 24. Each level equals the previous one plus its own
        // consumption.
        dataList.add(0, entryData)
        tankedLevel += usedAmount

        currentDate = previousDate(currentDate, interval)
    }

    return dataList
}

/*
    Get the date one interval step before the given date (hourly steps go back 6 hours)
 */
fun previousDate(currentDate: Date, interval: TimeIntervalType): Date {
    val calendar = Calendar.getInstance()
    calendar.time = currentDate

    when (interval) {
        // Calendar clamps the day of month. Stepping back from March 31 gives February 28 or 29,
        // and the next step gives January 28, so the original day is not restored.
        TimeIntervalType.MONTHLY -> calendar.add(Calendar.MONTH, -1)
        // Six hours per step gives four entries per day, which matches the pollsPerDay value in
        // the mock device.
        TimeIntervalType.HOURLY -> calendar.add(Calendar.HOUR, -6)
        TimeIntervalType.DAILY ->  calendar.add(Calendar.DAY_OF_YEAR, -1)
        TimeIntervalType.WEEKLY -> calendar.add(Calendar.WEEK_OF_YEAR, -1)
    }
    return calendar.time
}
