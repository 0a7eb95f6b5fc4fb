/*
 * Invites a user through the view model, then clears its loading flag once the suspend call
 * returns.
 */
package com.ixmebex.main.source.views.device_detail

import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

suspend fun inviteUserAction(viewModel: DeviceDetailViewModel, appState: AppState) {
    viewModel.inviteUser(appState)
    viewModel.isLoading = false
}
