/*
 * Forwards a device-share step to the view model's invite-user existence check, suspending until
 * that check returns.
 */
package com.ixmebex.main.source.views.device_detail

import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

/**
 * Method to check if invite user exists
 * **/
suspend fun deviceShareNextStep(deviceDetailViewModel: DeviceDetailViewModel, appState: AppState){
    deviceDetailViewModel.checkInviteUserExists(appState)
}
