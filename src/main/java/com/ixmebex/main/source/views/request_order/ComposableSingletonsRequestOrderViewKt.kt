/*
 * Holds three composable lambdas as fields of one object, so each is built once and reused. They
 * are a back chevron icon, a white bold label for a row-based slot, and a preview that renders
 * RequestOrderView in dark mode. The preview first sets StringConstants.context from the current
 * LocalContext. It then fills user and business models from preview mock data and marks a preview
 * network manager as connected. Finally it wires these, an empty UserDevicesModel and a mock
 * preferences manager into an AppState.
 */
package com.ixmebex.main.source.views.request_order

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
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
import com.ixmebex.main.source.resources.theme.Theme

internal object ComposableSingletonsRequestOrderViewKt {
  /**
   * Sized to 48 dp and tinted with the theme's primary color, so the icon follows the active
   * MaterialTheme.
   */
  val backIcon:
    @Composable
    () -> Unit =
      {
        Icon(
          painter = painterResource(id = R.drawable.chevron_left),
          contentDescription = "Back",
          modifier = Modifier.size(size = 48.dp),
          tint = MaterialTheme.colorScheme.primary
        )
      }

  /**
   * Typed as a RowScope extension so it can be passed where a Row-based content slot is expected.
   * The text is always white, whatever the theme.
   */
  val tankMonitorButtonLabel:
    @Composable
    RowScope.() -> Unit =
      {
        Text(text = "Don't have a tank monitor? Click here.",
          color = colorResource(id = R.color.white), style =
            Theme.Fonts.poppinsBoldSmall)
      }

  /**
   * Reads LocalContext, so it can only run inside a composition. Assigning StringConstants.context
   * changes a shared property that any other reader of it will see.
   */
  val requestOrderPreview:
    @Composable
    () -> Unit =
      {
      val context = LocalContext.current
      StringConstants.context = context
      val userModel = UserModel()
      userModel.updateUserModel(UserPreview.mockUserData)
      val networkManager = NetworkManagerPreview(context = context)
      networkManager.setNetworkStatus(isConnected = true)
      val businessModel = BusinessModel().apply {
          // apply returns the BusinessModel itself after the update, so businessModel holds the
          // filled-in model.
          this.updateBusinessModel(BusinessPreview.mockBusinessData)
      }
      val preferencesManager = MockPreferencesManager()

    // Create mock AppState for preview
        val appState = AppState(
            userModel = userModel,
            businessModel = businessModel,
            userDevicesModel = UserDevicesModel(),
            networkManager = networkManager,
            preferencesManager = preferencesManager,
            context = context,
            requestNotificationPermission = { println("Mock requestNotificationPermission called") }
        )
        RequestOrderView(appState = appState, darkMode = true)
      }
}
