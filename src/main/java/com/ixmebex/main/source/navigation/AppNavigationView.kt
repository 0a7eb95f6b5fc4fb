/*
 * Shows one screen at a time, chosen from the shared AppState, and runs a manual refresh of device
 * data. AppNavigationView reads appState.currentScreen and renders the matching view, wrapping
 * Home and Map in MainContainerView, whose refresh action calls refreshDevicesAndTelemetry. That
 * function runs in the AppState view-model scope, flags devices as refreshing and fetches through
 * DataManager. On failure it sets the error message and flag that the composable reads to show a
 * dialog. The opacity of the whole surface follows appState.viewOpacity through an animation.
 */
package com.ixmebex.main.source.navigation

import android.util.Log
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixmebex.main.source.navigation.main_container.MainContainerView
import com.ixmebex.main.source.resources.theme.BrandedAlertDialog
import com.ixmebex.main.source.services.DataManager
import com.ixmebex.main.source.views.account.AccountView
import com.ixmebex.main.source.views.add_device.AddDeviceView
import com.ixmebex.main.source.views.device_detail.DeviceDetailView
import com.ixmebex.main.source.views.forgot_password.ForgotPasswordView
import com.ixmebex.main.source.views.home.HomeView
import com.ixmebex.main.source.views.login.LoginView
import com.ixmebex.main.source.views.map_view.MapView
import com.ixmebex.main.source.views.no_internet.NoInternetView
import com.ixmebex.main.source.views.request_monitor.RequestMonitorView
import com.ixmebex.main.source.views.request_order.RequestOrderView
import com.ixmebex.main.source.views.settings.SettingsView
import com.ixmebex.main.source.views.sign_up.SignUpView
import com.ixmebex.main.source.views.splash_screen.SplashScreenView
import com.ixmebex.main.source.views.support.SupportView
import com.ixmebex.main.source.views.terms_and_conditions.TermsAndConditionsView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun AppNavigationView(
    appState: AppState = viewModel(),
    isDarkMode: Boolean,
    onDarkModeChange: (Boolean) -> Unit
) {
    // The dialog sits outside the Surface, so the alpha modifier does not touch it. Both dismiss
    // and confirm only clear the flag, which removes the dialog on the next recomposition.
    if (appState.showRefreshErrorDialog) {
        BrandedAlertDialog(
            onDismissRequest = { appState.showRefreshErrorDialog = false },
            confirmButtonText = "OK",
            onConfirm = { appState.showRefreshErrorDialog = false },
            title = "Error",
            message = appState.refreshErrorMessage
        )
    }

    // Changes to appState.viewOpacity are eased over 1000 ms rather than applied at once. For
    // example, going from 0 to 1 fades the current screen in over one second.
    val viewOpacity by animateFloatAsState(
        targetValue = appState.viewOpacity,
        animationSpec = tween(durationMillis = 1000),
        label = ""
    )

    Surface(
        modifier = Modifier
            .fillMaxSize()
            .alpha(viewOpacity)
            .background(MaterialTheme.colorScheme.background)
    ) {
        // The screen enum alone decides what is drawn. Any value not matched here falls to the
        // else branch and leaves an empty background.
        when(appState.currentScreen) {
            AppState.AppScreen.SplashScreen -> SplashScreenView(appState, isDarkMode)
            AppState.AppScreen.Login -> LoginView(appState, isDarkMode)
            AppState.AppScreen.SignUp -> SignUpView(appState, isDarkMode)
            AppState.AppScreen.ForgotPassword -> ForgotPasswordView(appState, isDarkMode)
            // Home and Map share the same container and the same refresh action; only the inner
            // content differs.
            AppState.AppScreen.Home -> MainContainerView(
                appState,
                isDarkMode,
                content = { HomeView(appState, isDarkMode) },
                onRefresh = { refreshDevicesAndTelemetry(appState) }
            )
            AppState.AppScreen.Map -> MainContainerView(
                appState,
                isDarkMode,
                content = { MapView(appState, isDarkMode) },
                onRefresh = { refreshDevicesAndTelemetry(appState) }
            )
            AppState.AppScreen.AddDevice -> AddDeviceView(appState, isDarkMode)
            AppState.AppScreen.DeviceDetail -> DeviceDetailView(appState, isDarkMode)
            AppState.AppScreen.NoInternet -> NoInternetView(appState)
            AppState.AppScreen.Support -> SupportView(appState, isDarkMode)
            // Settings is the only screen given onDarkModeChange, so theme changes pass back up to
            // the caller of AppNavigationView.
            AppState.AppScreen.Settings -> SettingsView(
                appState,
                isDarkMode,
                onDarkModeChange = onDarkModeChange
            )
            AppState.AppScreen.Account -> AccountView(appState, isDarkMode)
            AppState.AppScreen.RequestMonitor -> RequestMonitorView(appState, isDarkMode)
            AppState.AppScreen.RequestOrder -> RequestOrderView(appState, isDarkMode)
            AppState.AppScreen.TermsAndConditions -> TermsAndConditionsView(appState, isDarkMode)
            else -> {}
        }
    }
}

/**
 * Returns at once. Results reach the UI only through userDevicesModel and the error fields on
 * appState. Work runs in viewModelScope, so it is cancelled when the view model is cleared.
 */
fun refreshDevicesAndTelemetry(appState: AppState) {
    appState.viewModelScope.launch {
        // A missing user id or token ends the refresh silently, with no dialog and no devices
        // marked.
        val userId = appState.userModel.userData.userId ?: return@launch
        val idToken = appState.userModel.userData.idToken ?: return@launch
        // The offline check comes before devices are marked, so no device is left showing as
        // refreshing.
        if (appState.noInternet) {
            appState.refreshErrorMessage = "No internet connection. Please check your network and try again."
            appState.showRefreshErrorDialog = true
            return@launch
        }
        // Mark every device as refreshing while the fetch is in flight
        var updatedDevices = appState.userDevicesModel.devices.value.map {
            it.copy(isRefreshing = true)
        }
        appState.userDevicesModel.updateDevices(updatedDevices)

        try {
            // Within this function, only the failure path below clears isRefreshing. On success,
            // the device list holds whatever fetchDevicesAndTelemetry writes into
            // userDevicesModel.
            DataManager.shared.fetchDevicesAndTelemetry(userId, idToken, appState.userDevicesModel)
        } catch (e: Exception) {
            Log.e("DataManager", "Failed to fetch user devices: ${e.message}")
            // The state writes that drive the dialog and the device list are done on the main
            // thread.
            withContext(Dispatchers.Main) {
                appState.refreshErrorMessage =
                    "Failed to refresh device. Please check your network settings and try again."
                appState.showRefreshErrorDialog = true
                // Reads the current list again instead of reusing the earlier copy, so only the
                // flag is cleared and other device changes are kept.
                updatedDevices = appState.userDevicesModel.devices.value.map { it.copy(isRefreshing = false) }
                appState.userDevicesModel.updateDevices(updatedDevices)
            }
        }
    }
}
