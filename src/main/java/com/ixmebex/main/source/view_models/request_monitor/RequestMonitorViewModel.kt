/*
 * Drives a two-step monitor request flow whose loading flag, error text, error ID and current step
 * are Compose state the UI can observe. nextStep sends the user's stored profile through
 * ApiManager in a coroutine and advances only when that send returns true. previousStep and
 * navigateToHome move back or leave for Home. Errors appear as errorMessage plus a new errorId,
 * and clearErrorId empties both.
 */
package com.ixmebex.main.source.view_models.request_monitor

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixmebex.main.source.models.request_models.MonitorRequestModel
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.resources.constants.StringConstants
import com.ixmebex.main.source.services.ApiManager
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RequestMonitorViewModel : ViewModel() {
    /**
     * Steps move by their index in entries, so the declaration order here sets the order of the
     * flow.
     */
    enum class RequestMonitorStep {
        REQUEST_MONITOR_INFO,
        REQUEST_MONITOR_SUCCESS
    }

    var isLoading by mutableStateOf(false)
    /**
     * Gets a new random UUID on each error, so two errors with the same text still change this
     * value; clearErrorId sets it to empty.
     */
    var errorId by mutableStateOf(UUID.randomUUID().toString())
    var errorMessage by mutableStateOf("")
    var currentStep: RequestMonitorStep by mutableStateOf(RequestMonitorStep.REQUEST_MONITOR_INFO)

    /**
     * Both branches return true, so this passes for every value of currentStep.
     */
    fun validateCurrentStep(): Boolean {
        return when (currentStep) {
            RequestMonitorStep.REQUEST_MONITOR_INFO -> true
            RequestMonitorStep.REQUEST_MONITOR_SUCCESS -> true
        }
    }

    private fun showErrorMessage(message: String) {
        errorId = UUID.randomUUID().toString()
        errorMessage = message
    }

    fun clearErrorId() {
        errorId = ""
        errorMessage = ""
    }

    fun nextStep(appState: AppState) {
        // The index is read before the coroutine starts, so the step advanced from is the one
        // current at the call; for example, INFO at index 0 moves to SUCCESS at index 1 when the
        // send returns true.
        val currentIndex = RequestMonitorStep.entries.indexOf(currentStep)
        viewModelScope.launch {
            if (sendMonitorRequest(appState = appState)) currentStep = RequestMonitorStep.entries[currentIndex + 1]
        }
    }

    fun previousStep(appState: AppState) {
        val currentIndex = RequestMonitorStep.entries.indexOf(currentStep)
        // At index 0 there is no earlier step, so the user goes to Home instead.
        if (currentIndex > 0) {
            currentStep = RequestMonitorStep.entries[currentIndex - 1]
        } else {
            appState.fadeToWhiteAndNavigate(AppState.AppScreen.Home)
        }
    }

    fun navigateToHome(appState: AppState) {
        Log.d("MonitorRequestViewModel", "Navigating to Home")
        // Runs on the main dispatcher, and the step is reset only after the delay, once navigation
        // has already started.
        viewModelScope.launch(Dispatchers.Main) {
            appState.fadeToWhiteAndNavigate(AppState.AppScreen.Home)
            delay(3000) // Wait before resetting to the first step
            currentStep = RequestMonitorStep.REQUEST_MONITOR_INFO
        }
    }

    private suspend fun sendMonitorRequest(appState: AppState): Boolean {
        // Set before the send and cleared in finally, so it drops back to false whether the post
        // returns or throws.
        isLoading = true

        try {
            val userId = appState.userModel.userData.userId
            val userToken = appState.userModel.userData.idToken

            // Each field comes from the stored user data except the app source and business ID,
            // which come from shared constants.
            val monitorRequestModel = MonitorRequestModel(
                AppSource = StringConstants.appSource,
                AppVersion = appState.userModel.userData.appVersion,
                BusinessID = StringConstants.businessId,
                UserDeviceType = appState.userModel.userData.userDeviceType,
                UserFirst = appState.userModel.userData.userFirst,
                UserLast = appState.userModel.userData.userLast,
                UserEmail = appState.userModel.userData.userEmail,
                UserPhone = appState.userModel.userData.userPhone,
                UserStreet = appState.userModel.userData.userStreet,
                UserCity = appState.userModel.userData.userCity,
                UserState = appState.userModel.userData.userState,
                UserZip = appState.userModel.userData.userZip,
                UserCountry = appState.userModel.userData.userCountry,
            )

            // When either value is null nothing is posted, but execution still reaches return
            // true.
            if (userId != null && userToken != null) {
                ApiManager.shared.postMonitorRequest(
                    monitorRequestModel = monitorRequestModel,
                    userId = userId,
                    idToken = userToken
                )
            }

            return true
        } catch (error: Exception) {
            showErrorMessage("Failed to send monitor request. Please try again.")
        } finally {
            isLoading = false
        }

        return false
    }
}
