/*
 * Builds the full-screen offline screen: a tinted wifi-off image, a heading, a hint and a retry
 * button, centred vertically. The screen takes the NetworkManager from the AppState and observes
 * the view model's isCheckingConnection state. Pressing retry launches
 * viewModel.checkInternetConnection(appState, networkManager) in a coroutine tied to this
 * composition. While a check is running, the button reads "Checking..." and is disabled. The
 * preview wraps an empty dark MainTheme.
 */
package com.ixmebex.main.source.views.no_internet

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixmebex.main.MainTheme
import com.ixmebex.main.R
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.resources.theme.BrandedButton
import com.ixmebex.main.source.resources.theme.Theme
import com.ixmebex.main.source.services.NetworkManager
import com.ixmebex.main.source.view_models.no_internet.NoInternetViewModel
import kotlinx.coroutines.launch

/**
 * The default viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so
 * recompositions keep the same view model and its checking state.
 */
@Composable
fun NoInternetView(
    appState: AppState,
    viewModel: NoInternetViewModel = viewModel()
) {
    // NetworkManager provided by the app state
    val networkManager: NetworkManager = appState.networkManager

    // Create a coroutine scope for launching suspending functions
    val coroutineScope = rememberCoroutineScope()

    // Observe the loading state from the ViewModel
    val isChecking by viewModel.isCheckingConnection.collectAsState()

    // TopStart alignment only affects children smaller than the box, and the single column here
    // fills it completely.
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Free height is shared only by the two weight(1f) spacers, half each, which centres the
        // image and text block; that leaves SpaceBetween no spare room to distribute.
        Column(
            modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Top spacer to push content to the middle
            Spacer(modifier = Modifier.weight(1f))

            // A null contentDescription makes accessibility services skip the image.
            // ContentScale.Fit keeps the drawable's aspect ratio inside the 200dp-high, full-width
            // box, and the tint matches the onSecondary colour of the texts.
            Image(
                painter = painterResource(id = R.drawable.wifi_off),
                contentDescription = null,
                modifier = Modifier
                    .padding(10.dp)
                    .fillMaxWidth()
                    .height(200.dp),
                contentScale = ContentScale.Fit,
                colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSecondary)
            )

            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    "No Internet",
                    modifier = Modifier.padding(vertical = 16.dp),
                    color = MaterialTheme.colorScheme.onSecondary,
                    textAlign = TextAlign.Center,
                    style = Theme.Fonts.poppinsBoldTall,

                    )
                Text(
                    "Please check your internet settings and try again.",
                    modifier = Modifier.padding(16.dp),
                    color = MaterialTheme.colorScheme.onSecondary,
                    textAlign = TextAlign.Center,
                    style = Theme.Fonts.poppinsMediumMid
                )

                // The title and the enabled flag both come from isChecking, so they flip together
                // on each emission. The extra check inside action also ignores a tap that arrives
                // before recomposition has disabled the button.
                BrandedButton(
                    title = if (isChecking) "Checking..." else "Retry",
                    action = {
                        if (!isChecking) {
                            // The scope comes from rememberCoroutineScope, so the launched check
                            // is cancelled if this screen leaves composition before it finishes.
                            coroutineScope.launch {
                                viewModel.checkInternetConnection(
                                    appState,
                                    networkManager
                                )
                            }
                        }
                    },
                    enabled = !isChecking
                )
            }

            // Bottom spacer for balance
            Spacer(modifier = Modifier.weight(1f))
        }
    }

}

/**
 * This preview renders only an empty dark MainTheme, so it shows none of NoInternetView's content.
 */
@Preview(showBackground = true)
@Composable
fun NoInternetViewPreview() {
    MainTheme(darkTheme = true) {

    }
}
