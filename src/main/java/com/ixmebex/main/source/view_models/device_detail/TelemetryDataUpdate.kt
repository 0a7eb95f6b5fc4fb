/*
 * Merges fetched telemetry into the shared device list: invoke maps over the current devices,
 * replaces each matching device with an updated copy, then publishes the new list through the
 * devices model in one call.
 */
package com.ixmebex.main.source.view_models.device_detail

import com.ixmebex.main.source.models.data_models.DeviceTelemetryEntryData
import com.ixmebex.main.source.models.data_models.UserDeviceData
import com.ixmebex.main.source.navigation.AppState

/**
 * Applies a collection of telemetry entries onto the matching device in the device list.
 */
internal class TelemetryDataUpdate(
    private val appState: AppState,
    private val deviceId: String,
    private val viewModel: DeviceDetailViewModel,
    private val telemetryData: List<DeviceTelemetryEntryData>?,
    private val startTimeString: String?,
    private val endTimeString: String?
) {
    operator fun invoke() {
        // A new list is built rather than mutated; every entry with a matching id is replaced, so
        // duplicates all change.
        val updatedDevices = appState.userDevicesModel.devices.value.map { device: UserDeviceData ->
            if (device.deviceId == deviceId) {
                // startTimeString and endTimeString must be non-null here, or `!!` throws; loading
                // is cleared for this device.
                device.copy(
                    dynamicTelemetryData = telemetryData,
                    isLoading = false,
                    dynamicDataInterval = viewModel.selectedInterval,
                    dynamicDataStartTime = startTimeString!!,
                    dynamicDataEndTime = endTimeString!!
                )
            } else {
                // Non-matching devices keep their existing instance unchanged.
                device
            }
        }
        appState.userDevicesModel.updateDevices(updatedDevices)
    }
}
