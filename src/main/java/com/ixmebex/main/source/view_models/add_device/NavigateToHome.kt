package com.ixmebex.main.source.view_models.add_device

import android.util.Log

import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.services.DataManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Navigates to the Home screen.
 * Triggers a refresh of user devices and resets the state of the view model.
 *
 * @param appState The application state that manages navigation and user data.
 */
suspend fun AddDeviceViewModel.navigateToHomeSequence(appState: AppState) {
    // A missing user ID or token returns silently, with no refresh, no field reset, no navigation,
    // and loading left unchanged.
    val userId = appState.userModel.userData.userId ?: return  // Ensure user ID is not null
    val idToken = appState.userModel.userData.idToken ?: return // Ensure ID token is not null

    // Set refreshing state for each device before starting the refresh process
    val fetchingDevices = appState.userDevicesModel.devices.value.map { device ->
        device.copy(isRefreshing = true) // Set the device's refreshing state to true
    }

    // Update user devices with the refreshing state
    appState.userDevicesModel.updateDevices(fetchingDevices)

    // Fetch devices and telemetry and update the userDevicesModel
    withContext(Dispatchers.IO) {
        // Errors are caught here so the field reset and navigation below still run after a failed
        // fetch.
        try {
            // Fetch devices and telemetry into the user devices model
            DataManager.shared.fetchDevicesAndTelemetry(userId, idToken, appState.userDevicesModel)
        } catch (error: Exception) {
            Log.e("DataManager", "Failed to fetch user devices: ${error.message}")

            // Show the error dialog on the main thread
            withContext(Dispatchers.Main) {
                showRefreshError(appState) // Show refresh error
            }

            // Reset isRefreshing to false on error
            val updatedDevicesError = appState.userDevicesModel.devices.value.map { device ->
                device.copy(isRefreshing = false) // Reset the device's refreshing state
            }

            // Update user devices with updated error state after fetching
            appState.userDevicesModel.updateDevices(updatedDevicesError)
        }
    }

    // Reset fields for the next device creation
    installationType = ""
    // Empty strings return each form field to its unselected state for the next device.
    deviceName = ""
    tankOwnership = ""
    tankOrientation = ""
    tankUnits = ""
    tankSize = ""
    tankQuantity = ""
    tankSupplier = ""
    // Reset the usage types to their default state
    usageTypes = listOf(
        AddDeviceViewModel.UsageType("Dryer", false),
        AddDeviceViewModel.UsageType("Fireplace", false),
        AddDeviceViewModel.UsageType("Furnace", false),
        AddDeviceViewModel.UsageType("Gas Oven", false),
        AddDeviceViewModel.UsageType("Gas Stove", false),
        AddDeviceViewModel.UsageType("Generator", false),
        AddDeviceViewModel.UsageType("Industrial", false),
        AddDeviceViewModel.UsageType("Pool Heat", false),
        AddDeviceViewModel.UsageType("Water Heat", false),
        AddDeviceViewModel.UsageType("Other", false)
    )
    propertyOwnership = ""
    propertySize = ""
    propertyType = ""
    deviceNotificationsEmail = true
    deviceNotificationsPush = true
    // Default alert thresholds: the first alert at 50, the second at 25.
    firstLevelAlert = 50.0f
    secondLevelAlert = 25.0f
    fuelType = ""
    tankStreetAddress = ""
    tankCityAddress = ""
    tankStateAddress = ""
    tankZipAddress = ""
    tankCountryAddress = ""
    deviceId = ""
    inputDeviceAuthCode = ""
    // The address fields start blank and are not copied from the account.
    useAccountAddress = false
    deviceLicense = ""
    deviceAuthCode = ""
    deviceLicenseExpiration = ""
    deviceLicenseStatus = ""
    applicationType = ""

    // Navigate to the Home screen using a fade transition
    appState.fadeToWhiteAndNavigate(AppState.AppScreen.Home)

    // Reset step after navigation
    delay(1000)
    // Runs one second after navigation so the add-device screen does not visibly jump to its first
    // step while the fade may still show it.
    currentStep = AddDeviceViewModel.AddDeviceStep.ADD_DEVICE_START
    // Loading is cleared only on this path; the early returns above never reach it.
    isLoading = false
}
