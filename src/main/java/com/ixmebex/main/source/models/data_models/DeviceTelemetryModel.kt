/*
 * Groups a device's telemetry readings under its DeviceID; the list defaults to empty when built
 * in code.
 */
package com.ixmebex.main.source.models.data_models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DeviceTelemetryModel(
    @SerializedName("DeviceID")
    var deviceId: String,
    @SerializedName("Data")
    var data: List<DeviceTelemetryEntryData> = emptyList()
) : Serializable
