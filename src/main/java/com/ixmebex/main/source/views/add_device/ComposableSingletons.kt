/*
 * Holds reusable composable lambdas for the add-device screen: a blank slot, a back chevron, and
 * preview content. The preview lambda sets the shared StringConstants context first, then builds
 * models from mock user and business data. It wraps them, with a preview network manager and mock
 * preferences, in an AppState and renders AddDeviceView with it.
 */
package com.ixmebex.main.source.views.add_device

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.ixmebex.main.R
import com.ixmebex.main.source.models.data_models.BusinessModel
import com.ixmebex.main.source.models.data_models.UserDevicesModel
import com.ixmebex.main.source.models.data_models.UserModel
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.resources.constants.StringConstants
import com.ixmebex.main.source.resources.previews.BusinessPreview
import com.ixmebex.main.source.resources.previews.MockPreferencesManager
import com.ixmebex.main.source.resources.previews.NetworkManagerPreview
import com.ixmebex.main.source.resources.previews.UserPreview

/**
 * Composes nothing, for a composable slot that must be supplied but should stay blank.
 */
internal val emptyContent: @Composable () -> Unit = {
}

/**
 * Draws a 48dp chevron tinted with the theme's primary color, and its "Back" description is what
 * accessibility services read.
 */
internal val backIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.chevron_left),
        contentDescription = "Back",
        modifier = Modifier.size(48.dp),
        tint = MaterialTheme.colorScheme.primary
    )
}

/**
 * The network status is forced to true and the device model is left empty. The permission callback
 * only prints, so the preview needs no real connectivity or permission dialogs.
 */
internal val addDeviceViewPreviewContent: @Composable () -> Unit = {
    val context = LocalContext.current
    StringConstants.context = context
    
    // Preview AppState built from mock data
    val userModel = UserModel()
    userModel.updateUserModel(UserPreview.mockUserData)
    val networkManager = NetworkManagerPreview(context)
    networkManager.setNetworkStatus(true)
    val businessModel = BusinessModel()
    businessModel.updateBusinessModel(BusinessPreview.mockBusinessData)
    val dataStoreManager = MockPreferencesManager()
    
    val appState = AppState(
        userModel = userModel,
        businessModel = businessModel,
        userDevicesModel = UserDevicesModel(),
        networkManager = networkManager,
        preferencesManager = dataStoreManager,
        context = context,
        requestNotificationPermission = { println("Mock requestNotificationPermission called") }
    )
    
    AddDeviceView(appState = appState, darkMode = false)
}
