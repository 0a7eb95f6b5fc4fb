/*
 * Shows a location-services switch above a Google map of the user's devices. The device list is
 * collected from the devices model as Compose state, so changes recompose the map, and only
 * devices with both coordinates get a marker. The camera centres on the mean of those coordinates,
 * or on the business location, at zoom 8. The switch only mirrors userData, so it moves only once
 * onLocationServicesToggled changes the user model.
 */
package com.ixmebex.main.source.views.map_view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.resources.theme.Theme
import com.ixmebex.main.source.view_models.map_view.MapViewModel

/**
 * The user's devices on a map, one marker per device at its coordinates; a marker's tap opens that device's
 * detail (markerClickHandler). The location-services switch above the map is synced by MapViewModel. The map has
 * no style of its own, so isDarkMode changes nothing here.
 */
@Composable
fun MapView(
    appState: AppState,
    isDarkMode: Boolean = false,
    isScrollEnabled: Boolean = true,
    viewModel: MapViewModel = viewModel()
) {
    val devices by appState.userDevicesModel.devices.collectAsState()
    // A device missing either coordinate is left off the map and out of the camera centre; the !!
    // calls below depend on this filter.
    val located = devices.filter { it.latitude != null && it.longitude != null }
    val business = appState.businessModel.businessData
    // The camera looks at the middle of the devices, or at the business when no device has coordinates.
    val target = if (located.isEmpty()) LatLng(business.businessLatitude ?: 0.0, business.businessLongitude ?: 0.0)
    else LatLng(located.map { it.latitude!! }.average(), located.map { it.longitude!! }.average())
    // Keyed on target, so a changed device set or position builds a new camera state and
    // re-centres the map, dropping any pan or zoom the user made. Example: devices at (42.73,
    // -84.55) and (42.96, -85.67) centre at (42.845, -85.11). With no located devices and no
    // business coordinates, the camera looks at (0, 0).
    val cameraPositionState = remember(target) { CameraPositionState(CameraPosition.fromLatLngZoom(target, 8f)) }

    Column(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = Theme.Spacing.medium),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Location Services", style = Theme.Fonts.poppinsMediumMid, color = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.weight(1f))
            // Checked only when enableLocationServices is exactly true, so null counts as off.
            Switch(
                checked = appState.userModel.userData.enableLocationServices == true,
                onCheckedChange = { viewModel.onLocationServicesToggled(appState, appState.userModel, it) }
            )
        }
        // isScrollEnabled only turns panning on or off; the other map gestures keep their
        // MapUiSettings defaults.
        GoogleMap(
            modifier = Modifier.fillMaxSize(),
            cameraPositionState = cameraPositionState,
            uiSettings = MapUiSettings(scrollGesturesEnabled = isScrollEnabled)
        ) {
            // markerClickHandler is called during composition for every located device, so each
            // marker's tap callback exists before any tap.
            located.forEach { device ->
                Marker(
                    state = MarkerState(LatLng(device.latitude!!, device.longitude!!)),
                    title = device.deviceName,
                    onClick = markerClickHandler(device, appState)
                )
            }
        }
    }
}
