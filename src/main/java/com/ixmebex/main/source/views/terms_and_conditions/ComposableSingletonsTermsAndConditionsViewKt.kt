/*
 * Supplies the terms-and-conditions screen's composable lambdas: a scrollable body for one step, a
 * themed back-chevron icon, and a preview that renders TermsAndConditionsView against mock state.
 * The step body takes a TermsAndConditionsStep and draws it through TermsAndConditionsStepContent
 * inside a padded LazyColumn. The preview fills user, business, network and preferences objects
 * from preview fixtures, joins them with an empty UserDevicesModel in one AppState, and passes
 * that AppState to the view.
 */
package com.ixmebex.main.source.views.terms_and_conditions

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
import com.ixmebex.main.source.resources.previews.BusinessPreview
import com.ixmebex.main.source.resources.previews.MockPreferencesManager
import com.ixmebex.main.source.resources.previews.NetworkManagerPreview
import com.ixmebex.main.source.resources.previews.UserPreview
import com.ixmebex.main.source.resources.theme.Theme
import com.ixmebex.main.source.view_models.terms_and_conditions.TermsAndConditionsViewModel

/**
 * Every property here holds a single lambda instance that callers share. Each property is a var,
 * so a caller can replace any of them.
 */
object ComposableSingletonsTermsAndConditionsViewKt {

    // Content of the current step inside the animated container
    internal var stepContent: @Composable AnimatedContentScope.(TermsAndConditionsViewModel.TermsAndConditionsStep) -> Unit =
        { step ->
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = Theme.Spacing.medium)
                    .padding(bottom = Theme.Spacing.small),
                contentPadding = PaddingValues(top = 10.dp, bottom = 60.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The list holds exactly one item, so the 12dp spacedBy gap never appears, and the
                // whole step is laid out as one block that the LazyColumn scrolls. The 60dp bottom
                // content padding keeps the end of the step clear of anything drawn over the
                // bottom edge.
                item {
                    // The step argument passes through unchanged. Because the lambda's receiver is
                    // AnimatedContentScope, only code that holds such a scope, such as an
                    // AnimatedContent content block, can invoke it.
                    TermsAndConditionsStepContent(step)
                }
            }
        }

    // Back icon
    internal var backIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.chevron_left),
            contentDescription = "Back",
            modifier = Modifier.size(48.dp),
            tint = MaterialTheme.colorScheme.primary
        )
    }

    // Preview of the terms and conditions view with mock data
    internal var termsAndConditionsPreview: @Composable () -> Unit = {
        val context = LocalContext.current

        // Create mock data
        val mockUserData = UserModel().apply {
            // The view gets this new UserModel, populated from the fixture, rather than the
            // fixture object.
            updateUserModel(UserPreview.mockUserData)
        }
        val mockNetworkManager = NetworkManagerPreview(context).apply {
            // Network status is fixed to true before AppState exists, so the view sees that value
            // on its first composition.
            setNetworkStatus(true)
        }
        val mockBusinessData = BusinessModel().apply {
            // As with the user model, AppState holds this freshly filled BusinessModel rather than
            // the fixture instance.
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
            // The trailing lambda fills AppState's last parameter and only writes to standard
            // output, so no real permission request is made.
            println("Mock requestNotificationPermission called")
        }

        TermsAndConditionsView(mockAppState, true)
    }
}
