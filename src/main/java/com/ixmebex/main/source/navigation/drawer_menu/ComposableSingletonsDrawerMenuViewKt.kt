/*
 * Builds a preview-only drawer menu by putting together an AppState from mock user, business,
 * network and preferences objects and handing it to DrawerMenuView. The Compose context is written
 * into the shared StringConstants.context before any model is built. The network manager is forced
 * online, the notification-permission callback only prints, and the drawer's own callback does
 * nothing.
 */
package com.ixmebex.main.source.navigation.drawer_menu

import android.content.Context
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
import com.ixmebex.main.source.resources.previews.UserPreview

/**
 * The lambda is stored once in this object's internal val, so each caller reuses the same
 * instance; each run replaces StringConstants.context.
 */
object ComposableSingletonsDrawerMenuViewKt {
    // Renders the drawer menu against mock user, business, network and preferences data.
    internal val mockDrawerMenu: @Composable () -> Unit = {
        val context: Context = LocalContext.current;
        StringConstants.context = context; val userModel = UserModel(); userModel.updateUserModel(UserPreview.mockUserData); val networkManager = NetworkManagerPreview(context); networkManager.setNetworkStatus(true); val businessModel = BusinessModel(); businessModel.updateBusinessModel(BusinessPreview.mockBusinessData); val mockPreferencesManager = MockPreferencesManager(); val mockAppState = AppState(userModel, businessModel, UserDevicesModel(), networkManager, mockPreferencesManager, context) { println("Mock requestNotificationPermission called") }; DrawerMenuView(mockAppState) { }
    }
}
