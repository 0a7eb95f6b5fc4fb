/*
 * Loads the user's devices and then each device's daily telemetry, pushing every result into the
 * shared UserDevicesModel on the main thread. The device list is stored first, then each device
 * with an id, tank size and tank quantity gets its own telemetry request. A telemetry failure is
 * logged and recorded for that device without stopping the loop. A failure of the device list call
 * is logged and rethrown to the caller.
 */
package com.ixmebex.main.source.services

import android.util.Log
import com.ixmebex.main.source.models.data_models.UserDevicesModel
import com.ixmebex.main.source.utilities.TimestampUtility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches the user's devices and the daily telemetry of each device.
 */
class FetchDevicesAndTelemetryAction(
    private val userId: String,
    private val idToken: String,
    private val userDevicesModel: UserDevicesModel
) {
    suspend operator fun invoke() {
        try {
            val devices = ApiManager.shared.getUserDevices(userId, idToken)

            // A null or empty list clears the model so devices from an earlier load are not left
            // on screen, and no telemetry is requested.
            if (devices.isNullOrEmpty()) {
                withContext(Dispatchers.Main) {
                    userDevicesModel.clearDevices()
                }
                return
            }

            // The list is stored before any telemetry call, so devices appear even if every
            // telemetry request later fails.
            withContext(Dispatchers.Main) {
                userDevicesModel.updateDevices(devices)
            }

            for (device in devices) {
                // The window runs from a 30-day offset to a 0-day offset, recomputed for each
                // device, so later devices can get a slightly later window.
                val startDate = TimestampUtility.timestampStringTimestream(days = 30)
                val endDate = TimestampUtility.timestampStringTimestream(days = 0)

                // A device missing any of these three values is skipped. It stays in the model's
                // list but gets neither telemetry nor a failure entry.
                val deviceId = device.deviceId ?: continue
                val tankSize = device.tankSize ?: continue
                val tankQuantity = device.tankQuantity ?: continue

                // The inner try keeps one device's failure from aborting the remaining devices.
                try {
                    val telemetry = ApiManager.shared.getDeviceTelemetry(
                        userId = userId,
                        deviceId = deviceId,
                        idToken = idToken,
                        startTime = startDate,
                        endTime = endDate,
                        interval = "daily",
                        tankSize = tankSize,
                        tankQty = tankQuantity
                    )

                    withContext(Dispatchers.Main) {
                        // The same start and end strings sent to the API are stored, tying the
                        // telemetry to its requested window.
                        userDevicesModel.updateTelemetry(
                            deviceId = deviceId,
                            telemetry = telemetry,
                            telemetryType = "daily",
                            startDate = startDate,
                            endDate = endDate
                        )
                    }
                } catch (e: Exception) {
                    Log.e("DataManager", "Failed to fetch telemetry for device $deviceId: ${e.message}")

                    withContext(Dispatchers.Main) {
                        userDevicesModel.logTelemetryFailure(deviceId)
                    }
                }
            }
        } catch (error: Exception) {
            Log.e("DataManager", "Failed to fetch user devices: ${error.message}")
            // Rethrown after logging; devices already stored in the model stay there.
            throw error
        }
    }
}
