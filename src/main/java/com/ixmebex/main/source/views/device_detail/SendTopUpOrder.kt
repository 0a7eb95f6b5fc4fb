/*
 * Sends a top-up order for the selected device, suspending until the view model's request returns.
 * With a null device it logs an error and hides the top-up request instead.
 */
package com.ixmebex.main.source.views.device_detail

import android.util.Log
import com.ixmebex.main.source.models.data_models.UserDeviceData
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

/**
 * Orders top up request
 * **/
suspend fun deviceDetailOrderTopUp(selectedDevice: UserDeviceData?, deviceDetailViewModel: DeviceDetailViewModel, appState: AppState){
    if (selectedDevice != null){
        deviceDetailViewModel.sendOrderTopUpRequest(appState, selectedDevice)
    } else {
        Log.e("DeviceDetailView", "No Device Selected")
        deviceDetailViewModel.showOrderTopUpRequest = false
    }
}
