/*
 * Builds a LoginView preview from mock data. Fresh UserModel and BusinessModel instances are
 * filled from the preview fixtures, and the preview network manager is set online. All of them go
 * into an AppState together with an empty UserDevicesModel, a mock preferences manager and a
 * permission callback that only prints. The AppState takes the composition's LocalContext, so this
 * lambda has to run inside a composition.
 */
package com.ixmebex.main.source.views.login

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
import com.ixmebex.main.source.resources.previews.UserPreview

/**
 * Nothing here is remembered, so every run of this lambda builds new models from the fixtures;
 * LoginView is shown with darkMode set to false.
 */
internal val loginViewPreviewContent: @Composable () -> Unit = {
    val context: Context = LocalContext.current
    val mockUserData: UserModel = UserModel()
    mockUserData.updateUserModel(UserPreview.mockUserData)
    val networkManager: NetworkManagerPreview = NetworkManagerPreview(context)
    networkManager.setNetworkStatus(true)
    val businessData: BusinessModel = BusinessModel()
    businessData.updateBusinessModel(BusinessPreview.mockBusinessData)
    val preferencesManager = MockPreferencesManager()
    val mockAppState: AppState = AppState(
        userModel = mockUserData,
        businessModel = businessData,
        userDevicesModel = UserDevicesModel(),
        networkManager = networkManager,
        preferencesManager = preferencesManager,
        context = context,
        requestNotificationPermission = mockRequestNotificationPermission,
    )
    LoginView(
        appState = mockAppState,
        darkMode = false,
    )
}
