/*
 * Holds the login screen's input and status as Compose state and runs the sign-in flow through
 * ApiManager and DataManager. login checks the fields and then, on an IO coroutine, signs in and
 * reads the session's user id and token. It then fetches user and business data, syncs them with
 * the device and the cloud, loads devices, and navigates. Every write to screen or AppState fields
 * is switched back to the main dispatcher. Errors reach the UI either through errorMessage with a
 * fresh errorId, or through AppState's refresh error dialog.
 */
package com.ixmebex.main.source.view_models.login

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.services.ApiExceptions
import com.ixmebex.main.source.services.ApiManager
import com.ixmebex.main.source.services.DataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

class LoginViewModel : ViewModel() {
    var email by mutableStateOf("")
    var password by mutableStateOf("")
    var isLoading by mutableStateOf(false)
    var errorMessage by mutableStateOf("")
    /**
     * Set to a new random UUID on every error, so the UI can react even when the same message
     * repeats; resetError sets it back to null.
     */
    var errorId by mutableStateOf<UUID?>(null)
    var isLoginSuccessful by mutableStateOf(false)
    var isFadingOut by mutableStateOf(false)
    /**
     * Loose check: "a@b." passes, because it only needs a non-empty string that contains both "@"
     * and ".".
     */
    private val isEmailValid: Boolean
        get() = email.isNotEmpty() && email.contains("@") && email.contains(".")

    /**
     * A length of at least 6 already implies non-empty, so "abc12" fails and "abc123" passes.
     */
    private val isPasswordValid: Boolean
        get() = password.isNotEmpty() && password.length >= 6

    private val canLogin: Boolean
        get() = isEmailValid && isPasswordValid

    fun login(appState: AppState) {
        if (!canLogin) {
            showErrorMessage("Please enter a valid email and password.")
            return
        }

        isLoading = true
        // Cleared on the calling thread before the coroutine starts, so devices from an earlier
        // session do not stay visible during sign-in or after a failed one.
        appState.userDevicesModel.clearDevices()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = ApiManager.shared.amplifyLogIn(email, password)
                if (result.isSignedIn) {
                    // Both a user id and a non-empty token are required; if either is missing,
                    // control falls through to the generic failure below.
                    val (userId, idToken) = ApiManager.shared.amplifyGetAuthSessionData()
                    if (userId != null) {
                        if (!idToken.isNullOrEmpty()) {
                            val user = ApiManager.shared.getUserData(userId = userId, idToken = idToken)
                            val business = ApiManager.shared.getBusinessData(userId = userId, idToken = idToken)

                            // Store the fetched user data locally and use the merged result.
                            val updatedUserData = DataManager.shared.syncUserDataWithDevice(appState = appState, userData = user)

                            // Model updates run on the main dispatcher; the user model gets the
                            // merged result from syncUserDataWithDevice rather than the raw
                            // fetched user.
                            withContext(Dispatchers.Main) {
                                appState.userModel.updateUserModel(newUserData = updatedUserData)
                                appState.businessModel.updateBusinessModel(newBusinessData = business)
                            }

                            // Sync with cloud, then refresh devices.
                            val syncSuccessful = DataManager.shared.syncUserDataWithCloud(appState = appState)
                            // A failed cloud sync is only logged and does not stop the login.
                            if (!syncSuccessful) {
                                Log.d("LoginViewModel", "Failed to sync user data with cloud.")
                            }

                            // If fetching devices fails, the refresh dialog is shown but the flow
                            // still continues to navigation.
                            try {
                                DataManager.shared.fetchDevicesAndTelemetry(
                                    userId = userId,
                                    idToken = idToken,
                                    userDevicesModel = appState.userDevicesModel
                                )
                            } catch (error: Exception) {
                                Log.e("DataManager", "Failed to fetch user devices: ${error.message}")

                                withContext(Dispatchers.Main) {
                                    appState.refreshErrorMessage =
                                        "Failed to refresh device. Please check your network settings and try again."
                                    appState.showRefreshErrorDialog = true
                                }
                            }

                            // Continue with the app
                            withContext(Dispatchers.Main) {
                                isLoading = false
                                navigateToHome(appState = appState)
                            }
                            // Leaves the coroutine so the generic sign-in error below is not shown
                            // after a successful login.
                            return@launch
                        }
                    }
                }
                // Sign-in needs a further step, or the session has no user id or token.
                withContext(Dispatchers.Main) {
                    isLoading = false
                    showErrorMessage("Unable to sign in. Please try again.")
                }
            } catch (e: ApiExceptions.NoInternetConnection) {
                withContext(Dispatchers.Main) {
                    isLoading = false
                    appState.refreshErrorMessage = "${e.message}"
                    appState.showRefreshErrorDialog = true
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    isLoading = false
                    handleAuthError(error = e)
                }
            }
        }

    }

    // Parse Auth server error and use user-friendly error msgs on screen.
    private fun handleAuthError(error: Exception) {
        // Matches on message text only; any other error, including one with a null message, is
        // reported as wrong credentials.
        val detailedMessage = error.message ?: "Unexpected error occurred"
        if (detailedMessage.contains("User does not exist")) {
            showErrorMessage("User does not exist.")
        } else {
            showErrorMessage("Wrong username or password. Please try again or select 'Forgot Password?'.")
        }
    }

    private fun showErrorMessage(message: String) {
        errorMessage = message
        errorId = UUID.randomUUID()
    }

    fun resetError() {
        errorId = null
    }

    // Sign out through Amplify
    fun performSignOut()
    {
        // Runs in viewModelScope, so the sign-out is cancelled if the view model is cleared before
        // it finishes.
        viewModelScope.launch {
            ApiManager.shared.amplifySignOut()
        }
    }

    private fun navigateToHome(appState: AppState) {
        Log.d("LoginViewModel", "Navigating to Home")
        // Queued as a separate main-thread coroutine rather than run inline in the caller's
        // withContext block.
        viewModelScope.launch(Dispatchers.Main) {
            // Only a termsAcceptance of true leads to Home; false or null sends the user to
            // TermsAndConditions.
            if (appState.userModel.userData.termsAcceptance != false && appState.userModel.userData.termsAcceptance != null) {
                appState.fadeToWhiteAndNavigate(AppState.AppScreen.Home)
            } else {
                appState.fadeToWhiteAndNavigate(AppState.AppScreen.TermsAndConditions)
            }
        }
    }

    fun navigateToSignUp(appState: AppState) {
        Log.d("LoginViewModel", "Navigating to SignUp")
        // Like the other navigation methods, this takes the same fade-to-white transition on the
        // main dispatcher.
        viewModelScope.launch(Dispatchers.Main) {
            appState.fadeToWhiteAndNavigate(AppState.AppScreen.SignUp)
        }
    }

    fun navigateToForgotPassword(appState: AppState) {
        Log.d("LoginViewModel", "Navigating to ForgotPassword")
        viewModelScope.launch(Dispatchers.Main) {
            appState.fadeToWhiteAndNavigate(AppState.AppScreen.ForgotPassword)
        }
    }
}
