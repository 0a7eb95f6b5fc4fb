package com.ixmebex.main.source.view_models.splash_screen

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.amplifyframework.kotlin.core.Amplify
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.services.ApiManager
import com.ixmebex.main.source.services.DataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Decides the first screen after the splash. Login is reached on no session, on missing tokens or
 * on any exception; otherwise the user goes to terms or home.
 */
class SplashScreenViewModel : ViewModel() {

    // Navigation state
    private val isNavigatingToLoginViewState = mutableStateOf(false)

    private fun setNavigatingToLoginView(value: Boolean) {
        isNavigatingToLoginViewState.value = value
    }

    val isNavigatingToLoginView: Boolean
        get() = isNavigatingToLoginViewState.value

    private val isNavigatingToNavViewState = mutableStateOf(false)

    private fun setNavigatingToNavView(value: Boolean) {
        isNavigatingToNavViewState.value = value
    }

    val isNavigatingToNavView: Boolean
        get() = isNavigatingToNavViewState.value


    /* ---------- Methods ---------- */

    /**
     * Fetches the current authentication session and determines navigation based on user data.
     */
    fun fetchCurrentAuthSession(appState: AppState) {
        // Launch a coroutine on the IO dispatcher
        viewModelScope.launch(Dispatchers.IO) {
            // Offline at the start: the no-internet screen, whose Retry comes back here
            if (appState.noInternet) {
                delay(1_000)
                withContext(Dispatchers.Main) { appState.fadeToWhiteAndNavigate(AppState.AppScreen.NoInternet) }
                return@launch
            }
            try {
                // 1. Get the current auth session
                val session = Amplify.Auth.fetchAuthSession()
                if (!session.isSignedIn) {
                    // Not signed in
                    delay(1_000)
                    navigateToLogin(appState)
                    return@launch
                }

                // 2. User is signed in
                Log.i("SplashScreenViewModel", "User is Signed In")

                // 3. Retrieve user sub and ID token from the auth session
                val (userSub, idToken) = ApiManager.shared.amplifyGetAuthSessionData()
                // Signed in but without an ID token or sub, the session is unusable, so it is
                // signed out before returning to Login.
                if (userSub.isNullOrEmpty() || idToken.isNullOrEmpty()) {
                    // No valid tokens found
                    ApiManager.shared.amplifySignOut()
                    delay(1_000)
                    navigateToLogin(appState)
                    return@launch
                }

                // 4. Retrieve userData & businessData from API
                val userDataFromAPI = ApiManager.shared.getUserData(userSub, idToken)
                val businessDataFromAPI = ApiManager.shared.getBusinessData(userSub, idToken)

                // 5. Sync user data with device
                val updatedUserData = DataManager.shared.syncUserDataWithDevice(appState, userDataFromAPI)

                // 6. Update models immediately on the Main thread
                withContext(Dispatchers.Main) {
                    // Models are set before the cloud sync and navigation because both read from
                    // appState, so they must see the synced user data.
                    appState.userModel.updateUserModel(updatedUserData)
                    appState.businessModel.updateBusinessModel(businessDataFromAPI)
                }

                // 7. Ensure user data is synced with cloud
                val syncSuccess = DataManager.shared.syncUserDataWithCloud(appState)
                // A failed cloud sync is only logged; startup still continues to home.
                if (!syncSuccess) {
                    Log.d("SplashScreenViewModel", "Failed to sync user data with cloud.")
                }

                // 8. Fetch devices and telemetry
                DataManager.shared.fetchDevicesAndTelemetry(userSub, idToken, appState.userDevicesModel)

                // 9. Navigate to home with a delay
                delay(1_000)
                navigateToHome(appState)

            } catch (error: Exception) {
                // If there's an error, log out
                Log.e("SplashScreenViewModel", "Error during fetchCurrentAuthSession: $error")
                // Any exception from steps 1–8 signs the user out, including a failed business or
                // device fetch, so the next launch starts from Login.
                ApiManager.shared.amplifySignOut()
                delay(1_000)
                navigateToLogin(appState)
            }
        }
    }

    /* ---------------- Navigation Methods ---------------- */

    private fun navigateToLogin(appState: AppState) {
        Log.d("SplashScreenViewModel", "Navigating to Login")
        // The caller runs on IO, so navigation is posted to Main; this returns before it happens.
        viewModelScope.launch(Dispatchers.Main) {
            appState.fadeToWhiteAndNavigate(AppState.AppScreen.Login)
        }
    }

    private fun navigateToHome(appState: AppState) {
        Log.d("SplashScreenViewModel", "Navigating to Home")
        // A null termsAcceptance counts as not accepted, so users with no stored value go to
        // TermsAndConditions first.
        val termsAccepted = appState.userModel.userData.termsAcceptance ?: false
        if (!termsAccepted) {
            appState.fadeToWhiteAndNavigate(AppState.AppScreen.TermsAndConditions)
        } else {
            appState.fadeToWhiteAndNavigate(AppState.AppScreen.Home)
        }
    }
}
