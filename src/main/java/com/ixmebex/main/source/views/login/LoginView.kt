/*
 * Builds the login screen in Compose and keeps its state in a LoginViewModel. The email and
 * password fields read from the view model and write each edit back to it. The login and sign-up
 * actions go through the view model together with the AppState, while the forgot-password link
 * calls AppState navigation directly. An error dialog and a loading overlay follow view model
 * state: the dialog is closed by setting errorId back to null, and the overlay is emitted after
 * the background Box, outside it, whenever isLoading is true.
 */
package com.ixmebex.main.source.views.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ixmebex.main.MainTheme
import com.ixmebex.main.R
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.resources.previews.AppDependencyRegistry
import com.ixmebex.main.source.resources.theme.BrandedAlertDialog
import com.ixmebex.main.source.resources.theme.BrandedButton
import com.ixmebex.main.source.resources.theme.BrandedFields
import com.ixmebex.main.source.resources.theme.Theme
import com.ixmebex.main.source.view_models.login.LoginViewModel
import com.ixmebex.main.source.views.loading_view.BrandedLoadingView

/**
 * darkMode only chooses which logo drawable is painted; colours come from MaterialTheme. The
 * default viewModel() returns the LoginViewModel scoped to the current ViewModelStoreOwner, so the
 * typed fields and flags persist across recompositions.
 */
@Composable
fun LoginView(
    appState: AppState,
    darkMode: Boolean,
    viewModel: LoginViewModel = viewModel()
) {
    // errorId is read once per composition, and the dialog check further down pairs this value
    // with the current viewModel.errorMessage.
    val errorId = viewModel.errorId
    // This can be null when no software keyboard controller is provided, so the login action calls
    // hide through a safe call before starting the login.
    val keyboardController = LocalSoftwareKeyboardController.current


    // Main background container, filling the whole screen
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // Horizontal padding is applied before verticalScroll, so the scrolling content keeps its
        // side margins when the screen is shorter than the form.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = Theme.Spacing.large)
                .verticalScroll(rememberScrollState())
        ) {
            // Logo
            Image(
                painter = painterResource(
                    if (darkMode) R.drawable.full_logo_dark else R.drawable.full_logo
                ),
                contentDescription = "Example App Logo",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp),
                contentScale = ContentScale.Fit
            )
            // Separates the logo from the offline notice, or from the email field when the notice
            // is hidden.
            Spacer(modifier = Modifier.height(20.dp))


            // No internet notice with WIFI symbol
            if (appState.noInternet) {
                // Centres the red warning text and the wifi-off icon as a single line; it appears
                // only while appState.noInternet is true.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "No internet connection.",
                        color = colorResource(R.color.red),
                        style = Theme.Fonts.poppinsMediumMid
                    )
                    Spacer(modifier = Modifier.width(4.dp))
                    // The null contentDescription leaves the text beside it as the only thing
                    // accessibility services read.
                    Icon(
                        painter = painterResource(id = R.drawable.wifi_off),
                        contentDescription = null,
                        modifier = Modifier
                            .size(26.dp)
                            .padding(start = 4.dp),
                        tint = colorResource(R.color.red)
                    )
                }
                // This gap exists only together with the notice, so the form sits 8 dp higher when
                // the device is online.
                Spacer(modifier = Modifier.height(8.dp))
            }


            // Email Field
            BrandedFields.TextInput(
                title = "Email",
                text = viewModel.email,
                onValueChange = { viewModel.email = it },
                isEmail = true
            )
            // Fixed 10 dp gap between the email and password fields.
            Spacer(modifier = Modifier.height(10.dp))
            // Password Field
            BrandedFields.TextInput(
                title = "Password",
                text = viewModel.password,
                onValueChange = { viewModel.password = it },
                isSecure = true,
                keyboardDone = true
            )
            // The same 10 dp gap separates the password field from the forgot-password link.
            Spacer(modifier = Modifier.height(10.dp))
            // Forgot Password Button
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Theme.Spacing.medium),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                // Navigation here bypasses the view model entirely and hands the ForgotPassword
                // screen to AppState's fade transition.
                TextButton(
                    onClick = { appState.fadeToWhiteAndNavigate(AppState.AppScreen.ForgotPassword) }
                ) {
                    Text("Forgot your password?")
                }
            }
            Spacer(modifier = Modifier.height(20.dp))
            // Login Button
            BrandedButton(
                title = "Login",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Theme.Spacing.medium),
                action = {
                    keyboardController?.hide()
                    viewModel.login(appState)
                }
            )
            Spacer(modifier = Modifier.height(20.dp))


            //Create Account Button
            BrandedButton(
                title = "Create Account",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = Theme.Spacing.medium),
                action = { viewModel.navigateToSignUp(appState) },
                full = false
            )
            Spacer(modifier = Modifier.weight(1f))
            // Copyright Text
            Text(
                text = "Copyright © Example Corp",
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(bottom = 20.dp),
                color = MaterialTheme.colorScheme.onSecondary,
                style = Theme.Fonts.poppinsMediumMid
            )
        }


        // Branded Alert Dialog for errors
        if (errorId != null && viewModel.errorMessage.isNotEmpty()) {
            // Both dismiss and confirm only set errorId to null, which fails the condition above
            // on the next recomposition; errorMessage is left unchanged.
            BrandedAlertDialog(
                onDismissRequest = { viewModel.errorId = null },
                confirmButtonText = "OK",
                onConfirm = { viewModel.errorId = null },
                title = "Error",
                message = viewModel.errorMessage
            )
        }
    }
    // Loading overlay
    if (viewModel.isLoading) {
        // Shown whenever isLoading is true, independent of the error dialog, so both can be
        // present at once.
        BrandedLoadingView()
    }
}


/**
 * Renders the screen in the IDE preview and has no effect on the running app.
 */
@Preview(showBackground = true)
@Composable
fun LoginViewPreview() {
    MainTheme(darkTheme = true) {
        // The AppState is built from an AppDependencyRegistry rather than live app wiring. Theme
        // and logo are set separately here: the dark theme is used with the light logo.
        LoginView(appState = AppState(AppDependencyRegistry()), darkMode = false)
    }
}
