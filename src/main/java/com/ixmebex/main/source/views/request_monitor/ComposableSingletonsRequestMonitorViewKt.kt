package com.ixmebex.main.source.views.request_monitor

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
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
import com.ixmebex.main.source.resources.theme.Theme
import com.ixmebex.main.source.view_models.request_monitor.RequestMonitorViewModel

/**
 * Each lambda is created once when this object loads, and its getter returns that same instance on
 * every call.
 */
object ComposableSingletonsRequestMonitorViewKt {
   /**
    * The AnimatedContentScope receiver means this can only be invoked inside animated content. It
    * receives the step being shown.
    */
   private val lambda_1: @Composable AnimatedContentScope.(RequestMonitorViewModel.RequestMonitorStep) -> Unit = { currentStep ->
      LazyColumn(
         modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = Theme.Spacing.medium)
            .padding(bottom = Theme.Spacing.small),
         contentPadding = PaddingValues(top = 10.dp, bottom = 60.dp),
         verticalArrangement = Arrangement.spacedBy(12.dp)
      ) {
         // The whole step is a single item, so 12.dp spacing never applies between parts of one
         // step. The 60.dp bottom content padding adds scrollable space below it.
         item {
            RequestMonitorStepContent(currentStep)
         }
      }
   }

   /**
    * The "Back" content description is the label accessibility services announce for this 48.dp
    * icon.
    */
   private val lambda_2: @Composable () -> Unit = {
      Icon(
         painter = painterResource(R.drawable.chevron_left),
         contentDescription = "Back",
         modifier = Modifier.size(48.dp),
         tint = MaterialTheme.colorScheme.primary
      )
   }

   // Preview content backed by mock models and services
   private val lambda_3: @Composable () -> Unit = {
      val context = LocalContext.current
      StringConstants.context = context
      val model = UserModel()
      model.updateUserModel(UserPreview.mockUserData)
      val preview = NetworkManagerPreview(context)
      preview.setNetworkStatus(true)
      val model1 = BusinessModel()
      model1.updateBusinessModel(BusinessPreview.mockBusinessData)
      val manager = MockPreferencesManager()
      RequestMonitorView(
         AppState(
            model,
            model1,
            UserDevicesModel(),
            preview,
            manager,
            context,
            { println("Mock requestNotificationPermission called") }
         ),
         true
      )
   }

   internal fun getLambda_1(): @Composable AnimatedContentScope.(RequestMonitorViewModel.RequestMonitorStep) -> Unit {
      return lambda_1
   }

   internal fun getLambda_2(): @Composable () -> Unit {
      return lambda_2
   }

   /**
    * This preview assigns LocalContext to the shared StringConstants.context before composing,
    * replacing any value already stored there. It passes true as the second view argument.
    */
   internal fun getLambda_3(): @Composable () -> Unit {
      return lambda_3
   }
}
