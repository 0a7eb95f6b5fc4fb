/*
 * Drives a multi-step sign-up form in Compose. Observable state fields hold the user's entries,
 * and SignUpStep orders the screens and gives each a progress fraction. validateCurrentStep checks
 * only the fields that belong to the current step. nextStep moves forward, calling the sign-up
 * service when leaving the password step and the confirmation service when leaving the
 * verification step. previousStep walks back, or leaves for the login screen from the first step.
 * A pending-confirmation flag kept in PreferencesManager lets initializePrefManager restore the
 * email later, and every error sets errorMessage together with a fresh errorId.
 */
package com.ixmebex.main.source.view_models.sign_up

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.amplifyframework.auth.AuthException
import com.ixmebex.main.source.models.request_models.AmplifySignUpRequestModel
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.services.ApiManager
import com.ixmebex.main.source.services.PreferencesManager
import com.ixmebex.main.source.utilities.CountryProvider
import com.ixmebex.main.source.utilities.RegionProvider
import java.util.UUID
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SignUpViewModel : ViewModel() {
    var userFirst by mutableStateOf("")
    var userLast by mutableStateOf("")
    var userPhone by mutableStateOf("")
    var userEmail by mutableStateOf("")
    var userStreet by mutableStateOf("")
    var userCity by mutableStateOf("")
    var userState by mutableStateOf("")
    var userZip by mutableStateOf("")
    var userCountry by mutableStateOf("")
    var password by mutableStateOf("")
    var confirmPassword by mutableStateOf("")
    var verificationCode by mutableStateOf("")
    var errorMessage by mutableStateOf("")
    var isLoading by mutableStateOf(false)
    /**
     * Starts as a random UUID and gets a new one on every showErrorMessage call, so it changes
     * even when the same message text repeats; clearErrorId resets it to an empty string.
     */
    var errorId by mutableStateOf(UUID.randomUUID().toString())

    var isInfoMessage by mutableStateOf(false)
    /**
     * This is a plain field, not Compose state, so changing it triggers no recomposition; it is
     * set true when a pending confirmation is restored and false after a successful confirmation.
     */
    var confirmationCodeSent = false

    /**
     * Declaration order matters because nextStep and previousStep move by index in entries.
     */
    enum class SignUpStep {
        ENTER_USER_INFO,
        ENTER_ADDRESS,
        ENTER_PASSWORD,
        ENTER_VERIFICATION,
        SIGNUP_SUCCESS;

        fun progress(): Float {
            return when (this) {
                ENTER_USER_INFO   -> 0.20f
                ENTER_ADDRESS      -> 0.40f
                ENTER_PASSWORD     -> 0.60f
                ENTER_VERIFICATION -> 0.80f
                SIGNUP_SUCCESS     -> 1.00f
            }
        }
    }

    var currentStep by mutableStateOf(SignUpStep.ENTER_USER_INFO)

    // Load pending state
    fun initializePrefManager(preferencesManager: PreferencesManager) {
        // Restores the email only when the pending flag is set and an email was saved; currentStep
        // itself is left unchanged.
        val (isPending, savedEmail) = preferencesManager.loadPendingConfirmationState()
        if (isPending && savedEmail != null) {
            userEmail = savedEmail
            confirmationCodeSent = true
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

    // Validate current step
    fun validateCurrentStep(): Boolean {
        // The when is exhaustive over SignUpStep, and SIGNUP_SUCCESS has no fields, so it always
        // passes.
        return when (currentStep) {
            SignUpStep.ENTER_USER_INFO -> validateUserInfo()
            SignUpStep.ENTER_ADDRESS -> validateAddressInfo()
            SignUpStep.ENTER_PASSWORD -> validatePassword()
            SignUpStep.ENTER_VERIFICATION -> validateVerificationCode()
            SignUpStep.SIGNUP_SUCCESS -> true
        }
    }

    private fun validateUserInfo(): Boolean {
        // The first failing check wins, so with an empty first name and a bad email only "First
        // name is required." is shown.
        return when {
            userFirst.isEmpty() -> {
                showErrorMessage("First name is required.")
                false
            }
            userLast.isEmpty() -> {
                showErrorMessage("Last name is required.")
                false
            }
            userCountry.isEmpty() -> {
                showErrorMessage("Please select a country.")
                false
            }
            // The number is sanitized before matching, so "+1 (555) 123-4567" becomes
            // "+15551234567", which matches; a number without a leading plus always fails.
            !isValidPhoneNumber(sanitizePhoneNumber(userPhone)) -> {
                showErrorMessage("Invalid phone number.")
                false
            }
            !isValidEmail(userEmail) -> {
                showErrorMessage("Invalid email address.")
                false
            }
            else -> true
        }
    }

    private fun validateAddressInfo(): Boolean {
        return when {
            userStreet.isEmpty() -> {
                showErrorMessage("Street address is required.")
                false
            }
            userCity.isEmpty() -> {
                showErrorMessage("City is required.")
                false
            }
            // The state must appear in RegionProvider.allRegions().
            !isValidState(userState) -> {
                showErrorMessage("Invalid state.")
                false
            }
            // The ZIP is only checked for being non-empty.
            userZip.isEmpty() -> {
                showErrorMessage("Invalid ZIP code or Country.")
                false
            }
            else -> true
        }
    }

    private fun validatePassword(): Boolean {
        return when {
            password.isEmpty() -> {
                showErrorMessage("Password is required.")
                false
            }
            // The mismatch check runs before the strength check, so two different weak passwords
            // report a mismatch.
            password != confirmPassword -> {
                showErrorMessage("Passwords do not match.")
                false
            }
            !isValidPassword(password) -> {
                showErrorMessage("Password does not meet the required criteria.")
                false
            }
            else -> true
        }
    }

    private fun validateVerificationCode(): Boolean {
        return when {
            // Only the length is checked, so any six characters pass here; the service decides
            // whether the code is correct.
            verificationCode.length != 6 -> {
                showErrorMessage("Verification code must be 6 digits.")
                false
            }
            else -> true
        }
    }

    private fun isValidPhoneNumber(number: String): Boolean {
        // Because sanitizing strips spaces and dashes first, the optional separators never occur;
        // the remaining rule is a plus followed by 3 to 23 digits.
        val phonePattern = Pattern.compile("^\\+\\d{1,3}[- ]?\\d{1,4}([- ]?\\d{1,4}){1,4}$")
        return phonePattern.matcher(number).matches()
    }

    private fun isValidEmail(email: String): Boolean {
        val emailPattern = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Z0-9a-z.-]+\\.[A-Za-z]{2,64}")
        return emailPattern.matcher(email).matches()
    }

    private fun isValidState(state: String): Boolean {
        return RegionProvider.allRegions().contains(state)
    }

    private fun isValidCountry(country: String): Boolean {
        return CountryProvider.allCountries().contains(country)
    }

    // Requires an upper-case letter, a lower-case letter, a digit and a special character, 8+ chars
    private fun isValidPassword(password: String): Boolean {
        // The final character class also restricts every character, so "Abcdef1!" passes, but the
        // same text with a trailing space fails even though it meets the four lookaheads.
        val passwordPattern = Regex(
            "^(?=.*[A-Z])"             +
                    "(?=.*[a-z])"             +
                    "(?=.*\\d)"               +
                    "(?=.*[\\^\$*.{}\\[\\]()?\"!@#%&/\\\\,><':;|_~`+=\\-])"     +
                    "[A-Za-z\\d^\$*.{}\\[\\]()?\"!@#%&/\\\\,><':;|_~`+=\\-]{8,}\$"
        )
        return passwordPattern.matches(password)
    }

    //Sanitize Phone Number
    private fun sanitizePhoneNumber(formattedNumber: String): String {
        // Keeps only digits and plus signs, e.g. "+44 20-7946" becomes "+44207946"; the sanitized
        // form is also what is sent to the sign-up service.
        return formattedNumber.filter { it.isDigit() || it == '+' }
    }

    // Go to next step
    fun nextStep(appState: AppState) {
        // The index is taken before launching. The sign-up and confirm branches advance only on
        // success; on failure they stay on the same step with errorMessage set by the failing
        // call.
        val currentIndex = SignUpStep.entries.indexOf(currentStep)
        viewModelScope.launch {
            if (currentStep == SignUpStep.ENTER_PASSWORD) {
                // Perform sign-up
                val success = performSignUp(appState.preferencesManager)
                if (success) {
                    currentStep = SignUpStep.ENTER_VERIFICATION
                }
            } else if (currentStep == SignUpStep.ENTER_VERIFICATION) {
                val success = confirmSignUp(appState.preferencesManager)
                if (success) {
                    currentStep = SignUpStep.SIGNUP_SUCCESS
                }
            } else {
                currentStep = SignUpStep.entries[currentIndex + 1]
            }
        }
    }

    // Go to prev step
    fun previousStep(appState: AppState, preferencesManager: PreferencesManager) {
        val currentIndex = SignUpStep.entries.indexOf(currentStep)
        // Index 0 is ENTER_USER_INFO, so going back from the first step leaves the flow for the
        // login screen.
        if (currentIndex > 0) {
            if (currentStep == SignUpStep.ENTER_VERIFICATION) {
                // Leaving verification clears the saved pending state and the typed code, so
                // initializePrefManager will not restore this email.
                preferencesManager.clearPendingConfirmationState()
                verificationCode = ""
            }
            currentStep = SignUpStep.entries[currentIndex - 1]
        } else {
            appState.fadeToWhiteAndNavigate(AppState.AppScreen.Login)
        }
    }

    /**
     * The pending state is saved only after amplifySignUp returns without throwing. A later
     * initializePrefManager call therefore restores only an email that reached the verification
     * step.
     */
    private suspend fun performSignUp(preferencesManager: PreferencesManager): Boolean = withContext(Dispatchers.IO) {
        isLoading = true
        return@withContext try {
            // Call the sign-up service
            ApiManager.shared.amplifySignUp(
                email = userEmail,
                password = password,
                signUpAttributes = AmplifySignUpRequestModel(
                    userEmail = userEmail,
                    userFirst = userFirst,
                    userLast = userLast,
                    userPhone = sanitizePhoneNumber(userPhone),
                    userStreet = userStreet,
                    userCity = userCity,
                    userState = userState,
                    userZip = userZip,
                    userCountry = userCountry
                )
            )
            preferencesManager.savePendingConfirmationState(userEmail)
            true
        } catch (e: AuthException) {
            showErrorMessage("Sign-up failed: ${e.localizedMessage}")
            false
        } catch (e: Exception) {
            showErrorMessage("Sign-up failed. Please check the information provided and try again.")
            false
        } finally {
            // Runs on both success and failure, so the loading flag never stays set after the call
            // ends.
            isLoading = false
        }
    }

    private suspend fun confirmSignUp(preferencesManager: PreferencesManager): Boolean = withContext(Dispatchers.IO) {
        isLoading = true
        return@withContext try {
            // Call the confirm sign-up service
            ApiManager.shared.amplifyConfirmSignUp(userEmail, verificationCode)
            preferencesManager.clearPendingConfirmationState()
            confirmationCodeSent = false
            true
        } catch (e: Exception) {
            // Any failure, including network errors, is reported as an incorrect code.
            showErrorMessage("Incorrect verification code. Please try again.")
            false
        } finally {
            isLoading = false
        }
    }

    fun resendVerificationCode() {
        // The call runs on the IO dispatcher, while the message updates switch to Main.
        // isInfoMessage is set before the message so the text can be treated as information rather
        // than an error.
        viewModelScope.launch(Dispatchers.IO) {
            isLoading = true
            try {
                ApiManager.shared.amplifyResendCode(userEmail)
                withContext(Dispatchers.Main) {
                    isInfoMessage = true
                    showErrorMessage("A new verification code has been sent to your email.")
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    showErrorMessage("Failed to resend verification code. Please try again.")
                }
            } finally {
                isLoading = false
            }
        }
    }

    fun navigateToLogin(appState: AppState) {
        Log.d("SignUpViewModel", "Navigating to Login")
        // The navigation call runs first, and the step is reset to ENTER_USER_INFO only after a
        // 3000 ms delay.
        viewModelScope.launch(Dispatchers.Main) {
            appState.fadeToWhiteAndNavigate(AppState.AppScreen.Login)
            delay(3000)
            currentStep = SignUpStep.ENTER_USER_INFO
        }
    }
}
