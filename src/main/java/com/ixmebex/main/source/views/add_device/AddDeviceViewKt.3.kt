package com.ixmebex.main.source.views.add_device

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.ixmebex.main.MainTheme
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.view_models.add_device.AddDeviceViewModel

fun matchUserAddressToTankAddress(appState: AppState, viewModel: AddDeviceViewModel){
    // A null user field becomes an empty string, so every tank field is overwritten and none keeps
    // a value from an earlier entry.
    viewModel.tankStreetAddress = appState.userModel.userData.userStreet ?: ""
    viewModel.tankCityAddress = appState.userModel.userData.userCity ?: ""
    viewModel.tankStateAddress = appState.userModel.userData.userState ?: ""
    viewModel.tankCountryAddress = appState.userModel.userData.userCountry ?: ""
    viewModel.tankZipAddress = appState.userModel.userData.userZip ?: ""

    // Pass the state and country values through their setters once more
    viewModel.tankStateAddress = viewModel.tankStateAddress
    viewModel.tankCountryAddress = viewModel.tankCountryAddress
}

/**
 * Sets all five fields to empty strings rather than null, the same form a missing user field takes
 * above.
 */
fun clearTankAddress(viewModel: AddDeviceViewModel){
    viewModel.tankStreetAddress = ""
    viewModel.tankCityAddress = ""
    viewModel.tankStateAddress = ""
    viewModel.tankCountryAddress = ""
    viewModel.tankZipAddress = ""

    // Pass the state and country values through their setters once more
    viewModel.tankStateAddress = viewModel.tankStateAddress
    viewModel.tankCountryAddress = viewModel.tankCountryAddress
}

@Preview
@Composable
fun AddDeviceViewPreview() {
    // This preview renders the theme with empty content.
    MainTheme(false) { }
}
