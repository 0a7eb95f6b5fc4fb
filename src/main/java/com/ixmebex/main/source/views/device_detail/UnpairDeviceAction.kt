/*
 * Unpairs the given device through the view model and clears the loading flag after the suspend
 * call returns.
 */
package com.ixmebex.main.source.views.device_detail

import com.ixmebex.main.source.models.data_models.UserDeviceData
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

suspend fun unpairDeviceAction(viewModel: DeviceDetailViewModel, appState: AppState, device: UserDeviceData) {
    viewModel.unpairDevice(appState, device)
    viewModel.isLoading = false
}
