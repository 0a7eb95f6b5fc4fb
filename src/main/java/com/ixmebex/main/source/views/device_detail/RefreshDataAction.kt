/*
 * Menu action that refreshes device data only when online. With no internet it sets an error
 * message and shows the refresh error dialog, keeping the menu open. Otherwise it asks the view
 * model to refresh using appState, then collapses the menu.
 */
package com.ixmebex.main.source.views.device_detail

import androidx.compose.runtime.MutableState
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

/**
 * Helper class handling refresh data action.
 */
class RefreshDataAction(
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
            viewModel.refreshData(appState)
            expanded.value = false
        }
    }
}
