/*
 * Menu action that opens the edit-device step only when online. With no internet it sets an error
 * message and shows the refresh error dialog, changing nothing else. Otherwise it collapses the
 * menu and sets direction to 1. It then calls updateViewModel and selects EDIT_DEVICE.
 */
package com.ixmebex.main.source.views.device_detail

import androidx.compose.runtime.MutableState
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

/**
 * Helper class handling edit device action.
 */
class EditDeviceAction(
    private val appState: AppState,
    private val viewModel: DeviceDetailViewModel,
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (appState.noInternet) {
            appState.refreshErrorMessage =
                "No internet connection. Please check your network and try again."
            appState.showRefreshErrorDialog = true
        } else {
            expanded.value = false
            viewModel.direction = 1
            // Runs before the step switch, so the view model is already updated from appState when
            // EDIT_DEVICE is selected.
            viewModel.updateViewModel(appState)
            viewModel.currentStep = DeviceDetailViewModel.DeviceDetailStep.EDIT_DEVICE
        }
    }
}
