/*
 * Shares the selected device through the view model, then clears the loading flag.
 */
package com.ixmebex.main.source.views.device_detail

import com.ixmebex.main.source.models.data_models.UserDeviceData
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

suspend fun shareDeviceAction(viewModel: DeviceDetailViewModel, appState: AppState, selectedDevice: UserDeviceData) {
    // A device with a null id skips sharing, but loading is still cleared below.
    selectedDevice.deviceId?.let {
        viewModel.shareDevice(appState, it)
    }
    viewModel.isLoading = false
}
