/*
 * Pushes an edited device to the cloud through DataManager and updates the view model from the
 * result: on failure it stops loading and shows an error, and on success it returns to the detail
 * step and raises the save-success flag.
 */
package com.ixmebex.main.source.view_models.device_detail

import com.ixmebex.main.source.models.data_models.UserDeviceData
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.services.DataManager

internal class SaveUpdatedDeviceDataSync(
    private val appState: AppState,
    private val updatedDevice: UserDeviceData,
    private val viewModel: DeviceDetailViewModel,
) {
    suspend operator fun invoke() {
        val success =
            DataManager.shared.syncUserDeviceDataWithCloud(appState, updatedDevice)
        if (!success) {
            viewModel.isLoading = false
            viewModel.showErrorMessage("Failed to update device data in the cloud.")
        } else {
            viewModel.currentStep = DeviceDetailViewModel.DeviceDetailStep.DEVICE_DETAIL
            viewModel.isLoading = false
            viewModel.showSaveSuccess = true
        }
    }
}
