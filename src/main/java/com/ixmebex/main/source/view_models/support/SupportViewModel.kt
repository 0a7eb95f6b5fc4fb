/*
 * Holds the Compose-observable state for a two-step support form: the typed subject and message, a
 * loading flag, an error text with its id, and the current step. nextStep launches
 * sendSupportRequest, which builds a SupportRequestModel from the form and the user data held in
 * AppState and posts it through ApiManager. The step advances only when that send reports success.
 * Failures go through showErrorMessage, and clearErrorId blanks the error text and its id again.
 * navigateToHome leaves for Home and then resets the form.
 */
package com.ixmebex.main.source.view_models.support

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixmebex.main.source.models.request_models.SupportRequestModel
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.resources.constants.StringConstants
import com.ixmebex.main.source.services.ApiManager
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SupportViewModel : ViewModel() {

    var subject by mutableStateOf("")
    var message by mutableStateOf("")
    var errorMessage by mutableStateOf("")
    var isLoading by mutableStateOf(false)
    /**
     * errorId starts as a random UUID and gets a fresh one on every error, so two identical
     * messages in a row still carry different ids.
     */
    var errorId by mutableStateOf(UUID.randomUUID().toString())

    enum class SupportStep {
        ENTER_SUPPORT_INFO,
        SUPPORT_SUCCESS
    }

    var currentStep by mutableStateOf(SupportStep.ENTER_SUPPORT_INFO)

    fun validateCurrentStep(): Boolean {
        return when (currentStep) {
            SupportStep.ENTER_SUPPORT_INFO -> validateSupportInfo()
            // The success step has nothing to check, so it always validates.
            SupportStep.SUPPORT_SUCCESS -> true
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

    private fun validateSupportInfo(): Boolean {
        when {
            // Checks run in order and stop at the first failure, so with both fields empty only
            // the subject error is shown; isEmpty lets a value of a single space pass.
            subject.isEmpty() -> {
                showErrorMessage("Subject must not be empty.")
                return false
            }
            message.isEmpty() -> {
                showErrorMessage("Message must not be empty.")
                return false
            }
        }
        return true
    }

    fun nextStep(appState: AppState) {
        val index = SupportStep.entries.indexOf(currentStep)
        // The index is read before the send, and the step advances only after sendSupportRequest
        // returns true.
        viewModelScope.launch {
            // With two steps, a successful send from ENTER_SUPPORT_INFO (index 0) moves to index
            // 1, SUPPORT_SUCCESS.
            if (sendSupportRequest(appState)) currentStep = SupportStep.entries.toTypedArray()[index + 1]
        }
    }

    fun previousStep(appState: AppState) {
        val index = SupportStep.entries.indexOf(currentStep)
        // From ENTER_SUPPORT_INFO (index 0) there is no earlier step, so going back navigates to
        // Home instead.
        if (index > 0) {
            currentStep = SupportStep.entries.toTypedArray()[index - 1]
        } else {
            appState.fadeToWhiteAndNavigate(AppState.AppScreen.Home)
        }
    }

    fun navigateToHome(appState: AppState) {
        Log.d("SupportViewModel", "Navigating to Home")
        viewModelScope.launch(Dispatchers.Main) {
            appState.fadeToWhiteAndNavigate(AppState.AppScreen.Home)
            // The step and both fields keep their values for 3000 ms after fadeToWhiteAndNavigate
            // is called, and only then are they reset.
            delay(3000)
            currentStep = SupportStep.ENTER_SUPPORT_INFO
            subject = ""
            message = ""
        }
    }

    private suspend fun sendSupportRequest(appState: AppState): Boolean {
        // isLoading is set before the try, and the finally block clears it on both success and
        // failure.
        isLoading = true
        return try {
            val supportRequest = SupportRequestModel(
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
                Subject = subject,
                Message = message
            )

            // When either userId or idToken is null, no request is posted, yet the method still
            // returns true and the step advances.
            if (appState.userModel.userData.userId != null &&
                appState.userModel.userData.idToken != null) {
                ApiManager.shared.postSupportRequest(
                    supportRequestModel = supportRequest,
                    userId = appState.userModel.userData.userId!!,
                    idToken = appState.userModel.userData.idToken!!
                )
            }

            true
        } catch (e: Exception) {
            showErrorMessage("Failed to send support request. Please try again.")
            false
        } finally {
            isLoading = false
        }
    }
}
