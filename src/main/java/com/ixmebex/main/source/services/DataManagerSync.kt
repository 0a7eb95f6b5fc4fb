package com.ixmebex.main.source.services

import com.ixmebex.main.source.models.data_models.UserData
import com.ixmebex.main.source.models.data_models.UserDeviceData
import com.ixmebex.main.source.navigation.AppState
import kotlinx.coroutines.coroutineScope

// DataManager's calls that take the AppState: the user's credentials come from it, or from the
// auth session when it has none.

/**
 * Sends the user data to the cloud and saves it locally; false on any failure.
 */
suspend fun DataManager.syncUserDataWithCloud(appState: AppState): Boolean =
    FetchUserCredentialsAction(appState, SyncUserDataWithCloudLambda(appState))()

/**
 * Fills in this device's fields (app version, push token, device type, access time) and registers
 * the push token.
 */
suspend fun DataManager.syncUserDataWithDevice(appState: AppState, userData: UserData): UserData =
    coroutineScope { SyncUserDataWithDeviceLambda(appState, this@syncUserDataWithDevice, userData)(this) }

/**
 * Sends one device's settings to the cloud; false on any failure.
 */
suspend fun DataManager.syncUserDeviceDataWithCloud(appState: AppState, device: UserDeviceData): Boolean {
    val deviceId = device.deviceId ?: return false
    return FetchUserCredentialsAction(appState, SyncUserDeviceDataWithCloudLambda(device, deviceId))()
}
