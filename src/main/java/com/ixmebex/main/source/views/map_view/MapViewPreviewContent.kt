/*
 * Builds a MapView preview from mock data. User, business and device fixtures are copied into
 * fresh UserModel, BusinessModel and UserDevicesModel instances, and the preview network manager
 * is set online. All of them go into an AppState with a mock preferences manager and a permission
 * callback that only prints. Unlike the login preview, the device model here is filled, so MapView
 * receives the mock devices.
 */
package com.ixmebex.main.source.views.map_view

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.ixmebex.main.source.models.data_models.BusinessModel
import com.ixmebex.main.source.models.data_models.UserDevicesModel
import com.ixmebex.main.source.models.data_models.UserModel
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.resources.previews.BusinessPreview
import com.ixmebex.main.source.resources.previews.MockPreferencesManager
import com.ixmebex.main.source.resources.previews.NetworkManagerPreview
import com.ixmebex.main.source.resources.previews.UserDevicePreview
import com.ixmebex.main.source.resources.previews.UserPreview

/**
 * LocalContext.current is read here, so this lambda must run inside a composition; models are
 * rebuilt on every run, and the map is shown with scrolling turned off.
 */
internal val mapViewPreviewContent: @Composable () -> Unit = {
    // Create mock data for preview
    val context: Context = LocalContext.current
    val mockDevices = UserDevicePreview.mockUserDevices
    val mockUserData: UserModel = UserModel()
    mockUserData.updateUserModel(UserPreview.mockUserData)
    val mockDeviceData: UserDevicesModel = UserDevicesModel()
    mockDeviceData.updateDevices(mockDevices)
    val networkManager: NetworkManagerPreview = NetworkManagerPreview(context)
    networkManager.setNetworkStatus(true)
    val businessData: BusinessModel = BusinessModel()
    businessData.updateBusinessModel(BusinessPreview.mockBusinessData)
    val preferencesManager = MockPreferencesManager()
    // Create mock app state
    val mockAppState: AppState = AppState(
        userModel = mockUserData,
        businessModel = businessData,
        userDevicesModel = mockDeviceData,
        networkManager = networkManager,
        preferencesManager = preferencesManager,
        context = context,
        requestNotificationPermission = mockRequestNotificationPermission,
    )
    MapView(
        appState = mockAppState,
        isScrollEnabled = false,
    )
}
