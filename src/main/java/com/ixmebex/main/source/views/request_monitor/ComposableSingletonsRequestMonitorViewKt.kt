/*
 * Holds the composable lambdas used by the request monitor screen and its preview. These are a
 * LazyColumn wrapper for each RequestMonitorStep, a back chevron icon, and a preview that composes
 * RequestMonitorView over a mock AppState. The step lambda takes its step as a parameter and reads
 * no other state. The preview writes StringConstants.context before it builds anything else.
 */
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
 * Each lambda is created once when this object loads, and every use gets that same instance.
 */
object ComposableSingletonsRequestMonitorViewKt {
   /**
    * The AnimatedContentScope receiver lets this lambda serve directly as the content of an
    * AnimatedContent keyed by RequestMonitorStep. There it receives each target step in turn. The
    * horizontal and bottom Modifier padding sits outside the scrolling area. The contentPadding
    * sits inside it, so the 10.dp top gap and 60.dp bottom gap scroll along with the content.
    */
   internal val stepContent: @Composable AnimatedContentScope.(RequestMonitorViewModel.RequestMonitorStep) -> Unit = { currentStep ->
      LazyColumn(
         modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = Theme.Spacing.medium)
            .padding(bottom = Theme.Spacing.small),
         contentPadding = PaddingValues(top = 10.dp, bottom = 60.dp),
         verticalArrangement = Arrangement.spacedBy(12.dp)
      ) {
         // The whole step is one lazy item, so it is composed as a single unit. spacedBy(12.dp)
         // only adds space between items, so with this one item only the padding shapes the
         // layout.
         item {
            // This uses the currentStep parameter rather than reading the view model. Inside
            // AnimatedContent, the outgoing and incoming content therefore each keep their own
            // step during a transition.
            RequestMonitorStepContent(currentStep)
         }
      }
   }

   /**
    * The tint is read from MaterialTheme.colorScheme.primary at composition, so it follows
    * whichever theme encloses the call site. The fixed "Back" description is what accessibility
    * services announce.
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
    * Preview content backed by mock models and services. It assigns LocalContext to the shared
    * StringConstants.context before composing, replacing any value already stored there. It passes
    * true as the second view argument.
    */
   internal val requestMonitorPreview: @Composable () -> Unit = {
      val context = LocalContext.current
      StringConstants.context = context
      val userModel = UserModel()
      userModel.updateUserModel(UserPreview.mockUserData)
      val networkManager = NetworkManagerPreview(context)
      networkManager.setNetworkStatus(true)
      val businessModel = BusinessModel()
      businessModel.updateBusinessModel(BusinessPreview.mockBusinessData)
      val preferencesManager = MockPreferencesManager()
      RequestMonitorView(
         AppState(
            userModel,
            businessModel,
            UserDevicesModel(),
            networkManager,
            preferencesManager,
            context,
            { println("Mock requestNotificationPermission called") }
         ),
         true
      )
   }
}
