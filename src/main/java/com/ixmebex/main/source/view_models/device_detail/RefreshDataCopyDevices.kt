package com.ixmebex.main.source.view_models.device_detail

import com.ixmebex.main.source.navigation.AppState

internal class RefreshDataCopyDevices(
    private val appState: AppState,
) {
    /**
     * Called on the main thread after a failed fetch. The list is rebuilt from the model's current
     * devices.
     */
    suspend operator fun invoke() {
        // Failed to fetch user device data, report the error on the main thread
        val errorMessage = "Failed to refresh device. Please check your network settings and try again."
        appState.refreshErrorMessage = errorMessage
        appState.showRefreshErrorDialog = true

        // Clear the refreshing flag on every device so the previous data is shown again
        val updatedDevices = appState.userDevicesModel.devices.value.map { it.copy(isRefreshing = false) }
        appState.userDevicesModel.updateDevices(updatedDevices)
    }
}
