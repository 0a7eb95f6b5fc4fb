package com.ixmebex.main.source.view_models.device_detail

import com.ixmebex.main.source.models.data_models.UserDeviceData
import com.ixmebex.main.source.navigation.AppState
import kotlin.jvm.internal.Ref

internal class RefreshDataCopyDevices(
    private val appState: AppState,
    private val updatedDevices: Ref.ObjectRef<List<UserDeviceData>>,
) {
    /**
     * Called on the main thread after a failed fetch. The list is rebuilt from the model's current
     * devices, not from what the Ref held before.
     */
    suspend operator fun invoke() {
        run {
            // Failed to fetch user device data, report the error on the main thread
            val errorMessage = "Failed to refresh device. Please check your network settings and try again."
                appState.refreshErrorMessage = errorMessage
                appState.showRefreshErrorDialog = true

                // Clear the refreshing flag on every device so the previous data is shown again
                updatedDevices.element = appState.userDevicesModel.devices.value.map { it.copy(isRefreshing = false) }
                // The Ref is shared with the caller, so it holds the reset list afterwards too.
                appState.userDevicesModel.updateDevices(updatedDevices.element)
            }
    }
}
