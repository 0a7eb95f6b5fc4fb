/*
 * Holds composable lambdas for the home screen: a 300 dp spacer for lazy list items and a HomeView
 * preview. The preview fills each model from preview mocks, calls setNetworkStatus(true) on the
 * preview network manager, builds an AppState from them and passes false as HomeView's second
 * argument.
 */
package com.ixmebex.main.source.views.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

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
 * The fields are var, so either lambda can be replaced; each is created once, when the object is
 * first accessed.
 */
object ComposableSingletonsHomeView {
    /**
     * Adds a fixed 300 dp of empty height, whatever the screen size, inside a lazy list item.
     */
    internal var spacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(300.dp))
    }

    // Preview of HomeView backed by mock models and services
    internal var homeViewPreview: @Composable () -> Unit = {
        val context = LocalContext.current
        val mockUserDevices = UserDevicePreview.mockUserDevices
        val userModel = UserModel()
        userModel.updateUserModel(UserPreview.mockUserData)
        val userDevicesModel = UserDevicesModel()
        userDevicesModel.updateDevices(mockUserDevices)
        val networkManager = NetworkManagerPreview(context)
        networkManager.setNetworkStatus(true)
        val businessModel = BusinessModel()
        businessModel.updateBusinessModel(BusinessPreview.mockBusinessData)
        val preferencesManager = MockPreferencesManager()
        val mockAppState = AppState(
            userModel,
            businessModel,
            userDevicesModel,
            networkManager,
            preferencesManager,
            context
        ) {
            // AppState's trailing lambda here only prints to standard output, so nothing else
            // happens when it runs.
            println("Mock requestNotificationPermission called")
        }
        HomeView(mockAppState, false)
    }
}
