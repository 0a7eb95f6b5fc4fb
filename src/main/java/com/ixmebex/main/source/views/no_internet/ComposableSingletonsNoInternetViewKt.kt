/*
 * Holds one preview lambda that builds an AppState from mock user and business data, a
 * NetworkManagerPreview given setNetworkStatus(true), a MockPreferencesManager and an empty
 * UserDevicesModel, then composes NoInternetView with it. The lambda lives in a private val that
 * is created once when the object loads. Callers can reach it only through
 * getNoInternetViewPreview.
 */
package com.ixmebex.main.source.views.no_internet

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

object ComposableSingletonsNoInternetViewKt {
   // Preview content backed by mock models and services
   private val noInternetViewPreview: @Composable () -> Unit = {
      val context = LocalContext.current
      val userModel = UserModel()
      userModel.updateUserModel(UserPreview.mockUserData)
      val networkManager = NetworkManagerPreview(context)
      networkManager.setNetworkStatus(true)
      val businessModel = BusinessModel()
      businessModel.updateBusinessModel(BusinessPreview.mockBusinessData)
      val preferencesManager = MockPreferencesManager()
      NoInternetView(
         AppState(
            userModel,
            businessModel,
            UserDevicesModel(),
            networkManager,
            preferencesManager,
            context,
            { println("Mock requestNotificationPermission called") }
         )
      )
   }

   /**
    * Every call returns the same lambda instance. The models inside are built again each time that
    * lambda composes, because its body constructs them directly rather than remembering them.
    */
   internal fun getNoInternetViewPreview(): @Composable () -> Unit {
      return noInternetViewPreview
   }
}
