/*
 * Builds a preview of the device detail screen from mock data. It first stores the current context
 * in StringConstants, then fills the user, device and business models from preview data, sets the
 * network manager's status to true and creates a mock preferences manager. All of these go into an
 * AppState, which gets a selected device id after it is built and is then passed to
 * DeviceDetailView.
 */
package com.ixmebex.main.source.views.device_detail

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.ixmebex.main.source.models.data_models.BusinessModel
import com.ixmebex.main.source.models.data_models.UserDevicesModel
import com.ixmebex.main.source.models.data_models.UserModel
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.resources.constants.StringConstants
import com.ixmebex.main.source.resources.previews.BusinessPreview
import com.ixmebex.main.source.resources.previews.MockPreferencesManager
import com.ixmebex.main.source.resources.previews.NetworkManagerPreview
import com.ixmebex.main.source.resources.previews.UserDevicePreview
import com.ixmebex.main.source.resources.previews.UserPreview

internal val deviceDetailViewPreviewContent: @Composable () -> Unit = {

    //region mock environment values
    val currentContext = LocalContext.current
    StringConstants.context = currentContext

    val mockDevices = UserDevicePreview.mockUserDevices

    val userModel = UserModel()
    userModel.updateUserModel(UserPreview.mockUserData)

    val mockUserDevicesModel = UserDevicesModel()
    mockUserDevicesModel.updateDevices(mockDevices)

    val mockNetworkManager = NetworkManagerPreview(currentContext)
    mockNetworkManager.setNetworkStatus(true)

    val mockBusinessModel = BusinessModel()
    mockBusinessModel.updateBusinessModel(BusinessPreview.mockBusinessData)

    val mockPreferencesManager = MockPreferencesManager()
    //endregion

    val appState = AppState(
        userModel,
        mockBusinessModel,
        mockUserDevicesModel,
        mockNetworkManager,
        mockPreferencesManager, currentContext
    ) {
        // The callback handed to AppState for the notification permission request only prints a
        // line to standard output, so no permission is asked for in the preview.
        println("Mock requestNotificationPermission called")
    }
    appState.selectedDeviceId = "36e551aa-c215-4c9b-8c70-ba77296878cc"

    DeviceDetailView(appState, false)
}
