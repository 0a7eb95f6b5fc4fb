/*
 * Shows a splash screen whose centered logo starts hidden under an overlay filled with the
 * background color. A one-time effect asks the view model to fetch the current auth session with
 * the given app state. After that call returns, the effect flips the visibility flag, and the
 * overlay fades out over 1000 ms to reveal the logo. A preview builds an AppState from mock models
 * and managers and renders the screen in the dark theme.
 */
package com.ixmebex.main.source.views.splash_screen

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ixmebex.main.MainTheme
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
import com.ixmebex.main.source.view_models.splash_screen.SplashScreenViewModel

@Composable
fun SplashScreenView(
    appState: AppState,
    darkMode: Boolean,
    viewModel: SplashScreenViewModel = viewModel()
) {
    // Create a state to control the visibility of the overlay.
    var isVisible by remember { mutableStateOf(true) }

    // The constant Unit key runs this effect once, when the screen enters composition;
    // recompositions do not restart it.
    LaunchedEffect(Unit) {
        // The next line waits until this call returns, so the fade only begins after the session
        // fetch has been handled.
        viewModel.fetchCurrentAuthSession(appState)

        // Setting the flag to false starts the overlay's fadeOut exit, which uncovers the logo
        // underneath.
        isVisible = false
    }

    // Children draw in order, so the overlay declared after the logo sits on top of it.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .fillMaxSize()
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // The darkMode flag picks the dark logo drawable when true and the regular one otherwise.
        Image(
            painter = painterResource(if (darkMode) R.drawable.full_logo_dark else R.drawable.full_logo),
            contentDescription = "Acme Logo",
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp)
                .align(Alignment.Center)
        )

        // Overlay Box that fills the parent and uses AnimatedVisibility to fade out.
        AnimatedVisibility(
            visible = isVisible,
            enter = fadeIn(animationSpec = tween(durationMillis = 1000)), // Enter (optional)
            exit = fadeOut(animationSpec = tween(durationMillis = 1000)) // Exit - fade out
        ) {
            // The overlay Box covering the logo with the background color.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background)
            )
        }
    }
}

////////////////// Previews //////////////////

@Composable
@Preview
fun SplashScreenViewPreview() {
    // Stores the preview's context in StringConstants before the theme and screen compose.
    StringConstants.context = LocalContext.current
    MainTheme(darkTheme = true) {
        val context = LocalContext.current
        // The mock state combines preview user and business data, empty devices, a mock
        // preferences manager and a permission callback that only prints.
        val mockAppState = AppState(
            userModel = UserModel().apply {
                updateUserModel(UserPreview.mockUserData)
            },
            businessModel = BusinessModel().apply {
                updateBusinessModel(BusinessPreview.mockBusinessData)
            },
            userDevicesModel = UserDevicesModel(),
            networkManager = NetworkManagerPreview(context).apply {
                // Forces the preview network manager to report a connected status.
                setNetworkStatus(true)
            },
            preferencesManager = MockPreferencesManager(),
            context = context,
            requestNotificationPermission = {
                println("Mock requestNotificationPermission called")
            }
        )
        // No view model is passed, so the default viewModel() supplies one, and its effect runs
        // against the mock state.
        SplashScreenView(
            appState = mockAppState,
            darkMode = true
        )
    }
}
