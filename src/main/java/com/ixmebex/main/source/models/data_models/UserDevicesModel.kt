/*
 * Keeps the user's device list in a StateFlow that observers read, and swaps in a whole new list
 * on every change. Per-device updates map over the current list and copy only the entries whose
 * deviceId matches. Entries that do not match stay the same instances. updateTelemetry sets the
 * home and dynamic telemetry together, along with the window that was queried.
 */
package com.ixmebex.main.source.models.data_models

import android.util.Log
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class UserDevicesModel : ViewModel() {
    private val _devices = MutableStateFlow<List<UserDeviceData>>(emptyList())
    val devices: StateFlow<List<UserDeviceData>> = _devices

    fun updateDevices(newDevices: List<UserDeviceData>) {
        // toList gives the flow its own list, so later changes to a mutable list the caller holds
        // do not alter the published state.
        _devices.value = newDevices.toList() // Ensure a new list instance
    }
    fun updateHomeTelemetryData(deviceId: String, homeTelemetryData: List<DeviceTelemetryEntryData>) {
        // Every entry with this deviceId gets the data. If the id is unknown, the mapped list
        // equals the current one, and StateFlow skips the equal value, so nothing is emitted.
        _devices.value = _devices.value.map { device ->
            if (device.deviceId == deviceId) {
                device.copy(homeTelemetryData = homeTelemetryData)
            } else device
        }
    }
    fun updateDynamicTelemetryData(deviceId: String, dynamicTelemetryData: List<DeviceTelemetryEntryData>) {
        _devices.value = _devices.value.map { device ->
            if (device.deviceId == deviceId) {
                device.copy(dynamicTelemetryData = dynamicTelemetryData)
            } else device
        }
    }
    fun clearDevices() {
        _devices.value = emptyList()
    }

    /**
     * The fetched window serves both the home tile and the detail charts until the user queries
     * another one.
     */
    fun updateTelemetry(
        deviceId: String,
        telemetry: List<DeviceTelemetryEntryData>?,
        telemetryType: String,
        startDate: String,
        endDate: String
    ) {
        // A null telemetry is stored as null in both fields, and one list instance backs both the
        // home and dynamic data.
        _devices.value = _devices.value.map { device ->
            if (device.deviceId == deviceId) {
                device.copy(
                    homeTelemetryData = telemetry,
                    dynamicTelemetryData = telemetry,
                    dynamicDataInterval = telemetryType,
                    dynamicDataStartTime = startDate,
                    dynamicDataEndTime = endDate
                )
            } else device
        }
    }

    /**
     * Only writes to the log; the device state is left untouched.
     */
    fun logTelemetryFailure(deviceId: String) {
        Log.e("UserDevicesModel", "No telemetry for device $deviceId")
    }
}
