/*
 * Drives a terms-and-conditions screen whose UI reads the Compose state fields below. Accepting
 * runs sendAcceptance in a viewModelScope coroutine, which sets isLoading around a server post and
 * a local preference save, then moves to Home only when that returns true. Declining signs the
 * user out instead. Failures show up through errorMessage paired with a fresh errorId.
 */
package com.ixmebex.main.source.view_models.terms_and_conditions

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.services.ApiManager
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TermsAndConditionsViewModel : ViewModel() {
    var errorMessage by mutableStateOf("")
    var isLoading by mutableStateOf(false)
    /**
     * Each error gets a new random id, so the state changes even when the same message repeats and
     * observers see every failure.
     */
    var errorId by mutableStateOf(UUID.randomUUID().toString())
    var currentStep by mutableStateOf(TermsAndConditionsStep.ACCEPT_TERMS)

    enum class TermsAndConditionsStep {
        ACCEPT_TERMS
    }

    fun validateCurrentStep(): Boolean {
        // There is only one step, so validation always passes.
        return when (currentStep) {
            TermsAndConditionsStep.ACCEPT_TERMS -> true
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
        viewModelScope.launch {
            val isSuccess = sendAcceptance(appState)

            if (isSuccess) {
                navigateToHome(appState)
            }
        }
    }

    fun onDecline(appState: AppState) {
        appState.signOutAndNavigateToLogin()
    }

    private suspend fun sendAcceptance(appState: AppState): Boolean {
        isLoading = true

        try {
            val userId = appState.userModel.userData.userId
            val token = appState.userModel.userData.idToken

            // If either value is null, the server post is skipped, but the local save still runs
            // and the call reports success.
            if (userId != null && token != null) {
                ApiManager.shared.postTermsAcceptance(userId, token)
            }

            // Update local persistence
            appState.preferencesManager.saveTermsAccepted(true)
            return true
        } catch (e: Exception) {
            showErrorMessage("Failed to update User for acceptance of Terms and Conditions. Please try again.")
            return false
        } finally {
            isLoading = false
        }
    }

    fun navigateToHome(appState: AppState) {
        Log.d("TermsAndConditionsViewModel", "Navigating to Home")
        viewModelScope.launch(Dispatchers.Main) {
            appState.fadeToWhiteAndNavigate(AppState.AppScreen.Home)
            // Waits one second after the navigation call returns before resetting the step to its
            // start.
            delay(1000)
            currentStep = TermsAndConditionsStep.ACCEPT_TERMS
        }
    }
}
