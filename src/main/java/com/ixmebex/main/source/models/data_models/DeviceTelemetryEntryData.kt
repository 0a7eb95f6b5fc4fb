/*
 * Holds one timestamped telemetry reading from a device, decoded by Gson from the keys named in
 * @SerializedName, with every measurement nullable.
 */
package com.ixmebex.main.source.models.data_models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The timestamp defaults to an empty string rather than null, and all fields are var, so a reading
 * can be changed after decoding.
 */
data class DeviceTelemetryEntryData(
    @SerializedName("CloudTimeIso")
    var timestamp: String = "",
    @SerializedName("BatteryVolts")
    var batteryVolts: Double? = null,
    @SerializedName("SignalQualLTE")
    var signalQualLTE: Double? = null,
    @SerializedName("SignalQualRSRP")
    var signalQualRSRP: Double? = null,
    @SerializedName("SolarVolts")
    var solarVolts: Double? = null,
    @SerializedName("TankLevel")
    var tankLevel: Double? = null,
    @SerializedName("TankLevelPercentDiff")
    var tankLevelPercentDiff: Double? = null,
    @SerializedName("Consumption")
    var consumption: Double? = null
): Serializable
