/*
 * Supplies the support screen's composable lambdas: a themed back-chevron icon and a preview that
 * renders SupportView against mock state. The preview fills user, business, network and
 * preferences objects from preview fixtures, wraps them with an empty UserDevicesModel in one
 * AppState, and passes that AppState to SupportView.
 */
package com.ixmebex.main.source.views.support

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
import com.ixmebex.main.source.resources.previews.BusinessPreview
import com.ixmebex.main.source.resources.previews.MockPreferencesManager
import com.ixmebex.main.source.resources.previews.NetworkManagerPreview
import com.ixmebex.main.source.resources.previews.UserPreview

/**
 * Each lambda is created once as a property of this object, so every caller reuses the same
 * instance; since each is a var, it can be swapped at runtime.
 */
object ComposableSingletonsSupportViewKt {

    // Back icon
    internal var backIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.chevron_left),
            contentDescription = "Back",
            modifier = Modifier.size(48.dp),
            tint = MaterialTheme.colorScheme.primary
        )
    }

    // Preview of the support view with mock data
    internal var supportPreview: @Composable () -> Unit = {
        val context = LocalContext.current

        // Create mock data
        val mockUserData = UserModel().apply {
            // AppState receives this new UserModel after it has been filled from the fixture, not
            // the fixture object itself.
            updateUserModel(UserPreview.mockUserData)
        }
        val mockNetworkManager = NetworkManagerPreview(context).apply {
            // The status is set before AppState is built, so SupportView reads it from its first
            // composition.
            setNetworkStatus(true)
        }
        val mockBusinessData = BusinessModel().apply {
            updateBusinessModel(BusinessPreview.mockBusinessData)
        }
        val mockPreferencesManager = MockPreferencesManager()

        // Create a mock AppState object
        val mockAppState = AppState(
            mockUserData,
            mockBusinessData,
            UserDevicesModel(),
            mockNetworkManager,
            mockPreferencesManager,
            context
        ) {
            // This trailing lambda supplies AppState's last parameter and only prints a line, so
            // the preview makes no real permission request.
            println("Mock requestNotificationPermission called")
        }

        SupportView(mockAppState, true)
    }
}
