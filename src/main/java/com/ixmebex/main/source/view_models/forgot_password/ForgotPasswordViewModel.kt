/*
 * Runs a three-step password reset flow (email, then code plus new password, then success) against
 * Amplify auth through ApiManager. Form fields, loading flag, message and current step are Compose
 * state that the screen reads and writes directly. Validation is separate: nextStep calls the
 * remote reset and confirm operations without running validateCurrentStep itself. A step advances
 * only after its remote call succeeds, and every failure is reported through showErrorMessage.
 */
package com.ixmebex.main.source.view_models.forgot_password

import android.util.Log

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.amplifyframework.auth.AuthException
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.services.ApiManager

import java.util.UUID
import java.util.regex.Pattern

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ForgotPasswordViewModel() : ViewModel() {
    var userEmail by mutableStateOf("")
    var password by mutableStateOf("")
    var confirmPassword by mutableStateOf("")
    var verificationCode by mutableStateOf("")
    var errorMessage by mutableStateOf("")
    var isLoading by mutableStateOf(false)
    /**
     * Starts as a random UUID even before any message is shown.
     */
    var errorId by mutableStateOf(UUID.randomUUID().toString())
    /**
     * Within this class it is only ever set, to true, by sendNewCode.
     */
    var isInfoMessage by mutableStateOf(false)
    var currentStep by mutableStateOf(ForgotPasswordStep.ENTER_USER_EMAIL)

    /**
     * Each message gets a fresh errorId, so the same text shown twice in a row still changes
     * observable state.
     */
    private fun showErrorMessage(message: String) {
        errorId = UUID.randomUUID().toString()
        errorMessage = message
    }

    fun clearErrorId() {
        // The empty string differs from every generated UUID, which marks the message as cleared.
        errorId = ""
        errorMessage = ""
    }

    /**
     * Failing checks report their reason through showErrorMessage as a side effect; the success
     * step always passes.
     */
    fun validateCurrentStep(): Boolean {
        return when (currentStep) {
            ForgotPasswordStep.ENTER_USER_EMAIL -> validateUserEmail()
            ForgotPasswordStep.ENTER_VERIFICATION_AND_PASSWORD -> validateVerificationAndPassword()
            ForgotPasswordStep.FORGOT_PASSWORD_SUCCESS -> true
        }
    }

    private fun validateUserEmail(): Boolean {
        if (!isValidEmail(userEmail)) {
            showErrorMessage("Invalid email address.")
            return false
        }
        return true
    }

    private fun validateVerificationAndPassword(): Boolean {
        // Checks run in a fixed order and stop at the first failure, so only one message is shown.
        // Only the length is checked, so "12ab56" passes as a code.
        if (verificationCode.length != 6) {
            showErrorMessage("Verification code must be 6 digits.")
            return false
        }
        if (password.isEmpty()) {
            showErrorMessage("Password is required.")
            return false
        }
        if (password != confirmPassword) {
            showErrorMessage("Passwords do not match.")
            return false
        }
        if (!isValidPassword(password)) {
            showErrorMessage("Password does not meet the required criteria.")
            return false
        }
        return true
    }

    /**
     * Same length-only check as the first rule of validateVerificationAndPassword.
     */
    private fun validateVerificationCode(): Boolean {
        if (verificationCode.length != 6) {
            showErrorMessage("Verification code must be 6 digits.")
            return false
        }
        return true
    }

    private fun isValidEmail(email: String): Boolean {
        val emailPattern = Pattern.compile(
            "[A-Z0-9a-z._%+-]+@[A-Z0-9a-z.-]+\\.[A-Za-z]{2,64}"
        )
        return emailPattern.matcher(email).matches()
    }

    // At least 8 characters with an upper case letter, a lower case letter, a digit and a special character.
    private fun isValidPassword(password: String): Boolean {
        // Each lookahead needs one character of its class anywhere, and .{8,} with matches() sets
        // the total length. Only #$@!%&*? count as special, so "Abcdefg1-" fails.
        val passwordPattern = Pattern.compile(
            "(?=.*[A-Z])(?=.*[a-z])(?=.*\\d)(?=.*[#$@!%&*?]).{8,}"
        )
        return passwordPattern.matcher(password).matches()
    }

    fun nextStep() {
        // Captured before launch and used only in the else branch.
        val currentIndex = ForgotPasswordStep.entries.indexOf(currentStep)
        viewModelScope.launch {
            when (currentStep) {
                ForgotPasswordStep.ENTER_USER_EMAIL -> {
                    // On failure the step is unchanged and resetPassword has already shown the
                    // error.
                    if (resetPassword()) currentStep = ForgotPasswordStep.ENTER_VERIFICATION_AND_PASSWORD
                }
                ForgotPasswordStep.ENTER_VERIFICATION_AND_PASSWORD -> {
                    if (confirmResetPassword()) currentStep = ForgotPasswordStep.FORGOT_PASSWORD_SUCCESS
                }
                else -> {
                    // This branch is reached only at FORGOT_PASSWORD_SUCCESS, index 2, so 2 + 1
                    // equals the size of 3 and the step stays put.
                    if (currentIndex + 1 < ForgotPasswordStep.entries.size) {
                        currentStep = ForgotPasswordStep.entries[currentIndex + 1]
                    }
                }
            }
        }
    }

    fun previousStep(appState: AppState) {
        val currentIndex = ForgotPasswordStep.entries.indexOf(currentStep)
        // Index 0 leaves the flow for Login; otherwise the step goes back one, e.g. from 1 to 0.
        if (currentIndex > 0) {
            currentStep = ForgotPasswordStep.entries[currentIndex - 1]
        } else {
            appState.fadeToWhiteAndNavigate(AppState.AppScreen.Login)
        }
    }

    fun sendNewCode() {
        viewModelScope.launch {
            // Resending reuses resetPassword; on success the info flag and message are set on the
            // main dispatcher.
            if (resetPassword()) withContext(Dispatchers.Main) {
                isInfoMessage = true
                showErrorMessage("A new verification code has been sent to your email.")
            }
        }
    }

    suspend fun resetPassword(): Boolean {
        // isLoading is true for the whole call and is reset in finally, whether the call succeeds
        // or fails.
        return withContext(Dispatchers.IO) {
            try {
                isLoading = true
                try {
                    ApiManager.shared.amplifyResetPassword(userEmail)
                    true
                } catch (error: AuthException) {
                    // Auth errors include their own message, while any other exception gets
                    // generic text.
                    showErrorMessage("Password reset failed: ${error.localizedMessage}")
                    false
                } catch (error: Exception) {
                    showErrorMessage("Reset password failed. Please check the information provided and try again.")
                    false
                }
            } finally {
                isLoading = false
            }
        }
    }

    private suspend fun confirmResetPassword(): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                isLoading = true
                try {
                    ApiManager.shared.amplifyConfirmResetPassword(userEmail, password, verificationCode)
                    true
                } catch (error: Exception) {
                    // Every failure, whatever its cause, is shown as a wrong code.
                    showErrorMessage("Incorrect verification code. Please try again.")
                    false
                }
            } finally {
                isLoading = false
            }
        }
    }

    fun navigateToLogin(appState: AppState) {
        Log.d("ForgotPasswordViewModel", "Navigating to Login")
        viewModelScope.launch(Dispatchers.Main) {
            appState.fadeToWhiteAndNavigate(AppState.AppScreen.Login)
            // The step resets 3000 ms after the navigation call returns, so the success step stays
            // in place until then.
            delay(3000)
            currentStep = ForgotPasswordStep.ENTER_USER_EMAIL // Reset to the first step
        }
    }

    enum class ForgotPasswordStep {
        ENTER_USER_EMAIL,
        ENTER_VERIFICATION_AND_PASSWORD,
        FORGOT_PASSWORD_SUCCESS;

        /**
         * Each step maps to about a third of the progress bar, and the last step fills it.
         */
        fun progress(): Float {
            return when (this) {
                ENTER_USER_EMAIL -> 0.33f
                ENTER_VERIFICATION_AND_PASSWORD -> 0.66f
                FORGOT_PASSWORD_SUCCESS -> 1.0f
            }
        }
    }
}
