/*
 * Refreshes the user's devices: marks each one as refreshing, has DataManager fetch devices and
 * telemetry into the shared model, and on an exception logs it and hands off to
 * RefreshDataCopyDevices on the main thread.
 */
package com.ixmebex.main.source.view_models.device_detail

import android.util.Log
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.services.DataManager
import java.time.LocalDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RefreshDataFetch(
    private val appState: AppState,
    private val viewModel: DeviceDetailViewModel,
) {

    suspend operator fun invoke() {
        // A missing user id or token returns before any device is flagged, so none is left marked
        // as refreshing.
        val userId = appState.userModel.userData.userId ?: return
        val idToken = appState.userModel.userData.idToken ?: return

        // Define a copy of the current devices, marked as refreshing
        val updatedDevices = appState.userDevicesModel.devices.value.map { it.copy(isRefreshing = true) }
        appState.userDevicesModel.updateDevices(updatedDevices)
        try {
            DataManager.shared.fetchDevicesAndTelemetry(
                userId, idToken, userDevicesModel = appState.userDevicesModel,
            )
        } catch (e: Exception) {
            Log.e("DataManager", "Failed to fetch user devices: ${e.message}")
            withContext(Dispatchers.Main) {
                RefreshDataCopyDevices(appState).invoke()
            }
        }
        // Runs after both success and failure, resetting the chart range to the last 30 days at a
        // daily interval.
        viewModel.selectedStartTime = LocalDateTime.now().minusDays(30)
        viewModel.selectedEndTime = LocalDateTime.now()
        viewModel.selectedInterval = "daily"
    }
}
