package com.ixmebex.main.source.views.map_view

import com.ixmebex.main.source.models.data_models.UserDeviceData
import com.ixmebex.main.source.navigation.AppState
import com.google.android.gms.maps.model.Marker

// Opens the detail screen of the device behind a clicked marker and consumes the click
internal fun markerClickHandler(device: UserDeviceData, appState: AppState): (Marker) -> Boolean = {
    val deviceId = device.deviceId
    if (deviceId != null) {
        // It returns true even when deviceId is null, so the map's default marker handling never
        // runs.
        appState.navigateToDeviceDetail(deviceId)
    }
    true
}
