/*
 * Keeps an editable copy of the signed-in user's account details as Compose state and moves it
 * through a small step flow: viewing, editing, entering a verification code, success and deletion.
 * updateViewModel fills the form fields from the user data held in AppState, and
 * validateCurrentStep checks the fields that belong to the current step. nextStep runs
 * updateAttributes or confirmAttributes on viewModelScope and picks the next step from their
 * result; only on success do they write the form back into the shared user model and call the
 * cloud sync. Every backend path turns isLoading on at the start and off on each exit. Errors
 * reach the UI through errorMessage together with a fresh random errorId, so a repeated message
 * with the same text is still a state change. deleteUserAccount removes the account remotely and
 * then clears local devices and user data before fading to the login screen.
 */
package com.ixmebex.main.source.view_models.account

import android.util.Log

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import aws.sdk.kotlin.services.cognitoidentityprovider.model.ExpiredCodeException

import com.amplifyframework.auth.AuthException
import com.amplifyframework.auth.cognito.exceptions.service.CodeMismatchException
import com.ixmebex.main.source.models.request_models.AmplifyUpdateAttributesRequestModel
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.services.ApiManager
import com.ixmebex.main.source.services.DataManager
import com.ixmebex.main.source.utilities.CountryProvider
import com.ixmebex.main.source.utilities.RegionProvider

import java.util.UUID
import java.util.regex.Pattern

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Every field read by the screen is a mutableStateOf delegate, so each write from the step
 * handlers or the coroutines below triggers recomposition.
 */
class AccountViewModel : ViewModel() {

    /**
     * Declaration order matters: getStepNumber uses the ordinal, so VIEW_ACCOUNT_INFO is 1 and
     * DELETE_ACCOUNT is 5.
     */
    enum class AccountStep {
        VIEW_ACCOUNT_INFO,
        EDIT_ACCOUNT_INFO,
        ENTER_VERIFICATION,
        UPDATE_SUCCESS,
        DELETE_ACCOUNT
    }

    // User Data
    var userFirst by mutableStateOf("")
    var userLast by mutableStateOf("")
    var userEmail by mutableStateOf("")
    var userPhone by mutableStateOf("")
    var userStreet by mutableStateOf("")
    var userCity by mutableStateOf("")
    var userState by mutableStateOf("")
    var userCountry by mutableStateOf("")
    var userZip by mutableStateOf("")
    /**
     * Both notification flags default to true, and updateViewModel also falls back to true when
     * the stored value is null.
     */
    var userNotificationsEmail by mutableStateOf(true)
    var userNotificationsPush by mutableStateOf(true)

    // Edit Confirmation Code
    var verificationCode by mutableStateOf("")

    // Animation
    var direction = 1

    // Error
    var errorMessage by mutableStateOf("")
    /**
     * Set to true when updateAttributes, confirmAttributes or deleteUserAccount starts, and reset
     * to false on every return or catch path.
     */
    var isLoading by mutableStateOf(false)
    var errorId by mutableStateOf(UUID.randomUUID().toString())

    // The account step the user is viewing
    var currentStep by mutableStateOf(AccountStep.VIEW_ACCOUNT_INFO)

    // Progress through the flow: the current step's place (from 1) among all steps.
    fun getStepNumber(): Int = currentStep.ordinal + 1

    /**
     * Counts all five entries, including DELETE_ACCOUNT, so ENTER_VERIFICATION reports as step 3
     * of 5.
     */
    fun getTotalSteps(): Int = AccountStep.entries.size

    /**
     * The id is regenerated before the text is set, so showing the same message twice in a row
     * still produces a new errorId value.
     */
    private fun showErrorMessage(message: String) {
        errorId = UUID.randomUUID().toString()
        errorMessage = message
    }

    /**
     * Empties both the id and the message; the next showErrorMessage replaces the empty id with a
     * new random one.
     */
    fun clearErrorId() {
        errorId = ""
        errorMessage = ""
    }

    /**
     * Only a 12-character number starting with "+1" is reformatted, e.g. "+12223334444" becomes
     * "+1 222-333-4444"; any other input, including an already formatted one, is returned
     * unchanged.
     */
    fun formatPhoneNumber(phoneNumber: String): String {
        return if (phoneNumber.startsWith("+1") && phoneNumber.length == 12) {
            val part1 = phoneNumber.substring(2, 5)
            val part2 = phoneNumber.substring(5, 8)
            val part3 = phoneNumber.substring(8)
            "+1 $part1-$part2-$part3"
        } else {
            phoneNumber
        }
    }

    /**
     * Only the edit and verification steps have checks; every other step passes unconditionally.
     */
    fun validateCurrentStep(): Boolean {
        return when (currentStep) {
            AccountStep.EDIT_ACCOUNT_INFO -> validateUserInfo()
            AccountStep.ENTER_VERIFICATION -> validateVerificationCode()
            else -> true
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one error message is
     * shown at a time. ZIP and country are only required to be non-empty, while state must appear
     * in RegionProvider.allRegions().
     */
    private fun validateUserInfo(): Boolean {

        if (userFirst.isEmpty()) {
            showErrorMessage("First name is required.")
            return false
        }

        if (userLast.isEmpty()) {
            showErrorMessage("Last name is required.")
            return false
        }

        // The phone is stripped to digits and '+' before matching, so "+1 (222) 333-4444" is
        // tested as "+12223334444"; a number without a leading '+' fails.
        if (!isValidPhoneNumber(sanitizePhoneNumber(userPhone))) {
            showErrorMessage("Invalid phone number.")
            return false
        }

        if (!isValidEmail(userEmail)) {
            showErrorMessage("Invalid email address.")
            return false
        }

        if (userStreet.isEmpty()) {
            showErrorMessage("Street address is required.")
            return false
        }

        if (userCity.isEmpty()) {
            showErrorMessage("City is required.")
            return false
        }

        if (!isValidState(userState)) {
            showErrorMessage("Invalid state.")
            return false
        }

        if (userZip.isEmpty()) {
            showErrorMessage("Invalid ZIP code.")
            return false
        }

        if (userCountry.isEmpty()) {
            showErrorMessage("Invalid country.")
            return false
        }

        return true
    }

    private fun validateVerificationCode(): Boolean {
        // Only the length is checked here, and it must be exactly 6 characters.
        if (verificationCode.length != 6) {
            showErrorMessage("Verification code must be 6 digits.")
            return false
        }
        return true
    }

    // Validation for phone number
    private fun isValidPhoneNumber(number: String): Boolean {
        // Requires a leading '+', a 1–3 digit code, then further groups of digits with optional
        // single space or dash separators; matches() tests the whole string. The pattern is
        // compiled again on every call.
        val pattern = Pattern.compile("^\\+\\d{1,3}[- ]?\\d{1,4}([- ]?\\d{1,4}){1,4}$")
        return pattern.matcher(number).matches()
    }

    // Validation for email
    private fun isValidEmail(email: String): Boolean {
        // matches() must consume the whole string: a local part, '@', a domain, and a final label
        // of 2 to 64 letters.
        val pattern = Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Z0-9a-z.-]+\\.[A-Za-z]{2,64}")
        return pattern.matcher(email).matches()
    }

    // Validation method for state
    private fun isValidState(state: String): Boolean {
        val states = RegionProvider.allRegions()
        return states.contains(state)
    }

    // Validation for country
    private fun isValidCountry(country: String): Boolean {
        val countries = CountryProvider.allCountries()
        return countries.contains(country)
    }

    // Sanitize phone number down to digits and '+'
    private fun sanitizePhoneNumber(formattedNumber: String): String {
        // Removes spaces, dashes, parentheses and any other non-digit except '+'.
        return formattedNumber.filter { it.isDigit() || it == '+' }
    }

    //
    //  Functions
    //

    // Update
    fun updateViewModel(appState: AppState) {
        // Every field is overwritten, so calling this again discards unsaved edits; null strings
        // become "" and null flags become true.
        val userData = appState.userModel.userData
        userFirst = userData.userFirst ?: ""
        userLast = userData.userLast ?: ""
        userPhone = userData.userPhone ?: ""
        userEmail = userData.userEmail ?: ""
        userStreet = userData.userStreet ?: ""
        userCity = userData.userCity ?: ""
        userState = userData.userState ?: ""
        userCountry = userData.userCountry ?: ""
        userZip = userData.userZip ?: ""
        userNotificationsEmail = userData.userNotificationsEmail ?: true
        userNotificationsPush = userData.userNotificationsPush ?: true
    }

    // Navigation functions
    fun nextStep(appState: AppState) {
        // The step switch runs inside a launched coroutine, so currentStep changes only after the
        // suspend call returns. On FAILURE the flow stays on the same step, and the error message
        // has already been set by the backend function.
        viewModelScope.launch {
            when (currentStep) {
                AccountStep.VIEW_ACCOUNT_INFO -> currentStep = AccountStep.EDIT_ACCOUNT_INFO
                AccountStep.EDIT_ACCOUNT_INFO -> {
                    val result = updateAttributes(appState)
                    currentStep = when (result) {
                        ApiManager.UpdateAttributesResult.SUCCESS -> AccountStep.UPDATE_SUCCESS
                        ApiManager.UpdateAttributesResult.CONFIRMATION_REQUIRED -> AccountStep.ENTER_VERIFICATION
                        ApiManager.UpdateAttributesResult.FAILURE -> AccountStep.EDIT_ACCOUNT_INFO
                    }
                }
                AccountStep.ENTER_VERIFICATION -> {
                    val result = confirmAttributes(appState)
                    currentStep = when (result) {
                        ConfirmAttributesResult.SUCCESS -> AccountStep.UPDATE_SUCCESS
                        ConfirmAttributesResult.FAILURE -> AccountStep.ENTER_VERIFICATION
                    }
                }
                AccountStep.UPDATE_SUCCESS -> currentStep = AccountStep.VIEW_ACCOUNT_INFO
                AccountStep.DELETE_ACCOUNT -> currentStep = AccountStep.VIEW_ACCOUNT_INFO
            }
        }
    }

    // Navigate back one step
    fun previousStep(appState: AppState) {
        // Runs synchronously; only from the view step does it leave the screen, fading to Home
        // instead of changing currentStep.
        when (currentStep) {
            AccountStep.EDIT_ACCOUNT_INFO -> currentStep = AccountStep.VIEW_ACCOUNT_INFO
            AccountStep.ENTER_VERIFICATION -> currentStep = AccountStep.EDIT_ACCOUNT_INFO
            AccountStep.VIEW_ACCOUNT_INFO -> appState.fadeToWhiteAndNavigate(AppState.AppScreen.Home)
            AccountStep.UPDATE_SUCCESS -> currentStep = AccountStep.VIEW_ACCOUNT_INFO
            AccountStep.DELETE_ACCOUNT -> currentStep = AccountStep.VIEW_ACCOUNT_INFO
        }
    }

    //
    //  Backend Functions
    //

    private suspend fun updateAttributes(appState: AppState): ApiManager.UpdateAttributesResult {

        // apply below writes the form values into this object taken from appState.userModel.
        val updatedUserData = appState.userModel.userData

        isLoading = true

        return try {
            // The phone is sent sanitized; the notification flags are not part of the request and
            // are only stored locally on success.
            val requestModel = AmplifyUpdateAttributesRequestModel(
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

            val attributeResult = ApiManager.shared.amplifyUpdateAttributes(requestModel)
            Log.i("AmplifyUpdateAttributes", "Updated user attributes = $attributeResult")

            // The when is the returned expression, and the trailing also runs after whichever
            // branch was taken, so isLoading ends false on all three outcomes.
            when (attributeResult) {
                ApiManager.UpdateAttributesResult.SUCCESS -> {

                    // Attributes were updated successfully, update the user model and sync data
                    updatedUserData.apply {
                        userFirst = this@AccountViewModel.userFirst
                        userLast = this@AccountViewModel.userLast
                        userEmail = this@AccountViewModel.userEmail
                        userPhone = sanitizePhoneNumber(this@AccountViewModel.userPhone)
                        userStreet = this@AccountViewModel.userStreet
                        userCity = this@AccountViewModel.userCity
                        userState = this@AccountViewModel.userState
                        userCountry = this@AccountViewModel.userCountry
                        userZip = this@AccountViewModel.userZip
                        userNotificationsEmail = this@AccountViewModel.userNotificationsEmail
                        userNotificationsPush = this@AccountViewModel.userNotificationsPush
                    }

                    // Return SUCCESS if attributes were updated successfully and no confirmation was needed
                    appState.userModel.updateUserModel(updatedUserData)
                    // Called after updateUserModel, so the sync that receives appState runs after
                    // the model has been given the edited values.
                    DataManager.shared.syncUserDataWithCloud(appState)

                    attributeResult
                }
                ApiManager.UpdateAttributesResult.CONFIRMATION_REQUIRED -> {
                    // Confirmation required, stopping loading indicator and returning result for code entry
                    isLoading = false
                    attributeResult
                }
                ApiManager.UpdateAttributesResult.FAILURE -> {
                    // Failed to update attributes, notify user
                    showErrorMessage("Failed to update attributes. Please try again.")
                    isLoading = false
                    attributeResult
                }
            }.also {
                // Set the loading state to false after handling all outcomes
                isLoading = false
            }

        } catch (e: Exception) {
            // Any exception, from the request, the Amplify call or the sync, becomes FAILURE,
            // which nextStep maps back to EDIT_ACCOUNT_INFO.
            Log.e("AccountViewModel", "Error updating attributes: ${e.message}")
            showErrorMessage("Failed to update attributes. Please try again.")
            ApiManager.UpdateAttributesResult.FAILURE.also {
                // Handle exception and set loading state to false
                isLoading = false
            }
        }
    }

    enum class ConfirmAttributesResult {
        SUCCESS,
        FAILURE
    }

    /**
     * Success means only that amplifyConfirmAttributes returned without throwing; its result is
     * not inspected. The local model and cloud sync are then updated exactly as in the SUCCESS
     * branch of updateAttributes.
     */
    private suspend fun confirmAttributes(appState: AppState): ConfirmAttributesResult {

        val updatedUserData = appState.userModel.userData

        isLoading = true

        return try {
            // Directly call the method versus storing is in a variable since it isn't used
            ApiManager.shared.amplifyConfirmAttributes(verificationCode)
            // Attributes were updated successfully, update the user model
            updatedUserData.apply {
                userFirst = this@AccountViewModel.userFirst
                userLast = this@AccountViewModel.userLast
                userEmail = this@AccountViewModel.userEmail
                userPhone = sanitizePhoneNumber(this@AccountViewModel.userPhone)
                userStreet = this@AccountViewModel.userStreet
                userCity = this@AccountViewModel.userCity
                userState = this@AccountViewModel.userState
                userCountry = this@AccountViewModel.userCountry
                userZip = this@AccountViewModel.userZip
                userNotificationsEmail = this@AccountViewModel.userNotificationsEmail
                userNotificationsPush = this@AccountViewModel.userNotificationsPush
            }

            appState.userModel.updateUserModel(updatedUserData)
            DataManager.shared.syncUserDataWithCloud(appState)

            ConfirmAttributesResult.SUCCESS // Return SUCCESS if confirmed and data synced
                .also {
                    // Set the loading state to false after handling all outcomes
                    isLoading = false
                }
        } catch (e: CodeMismatchException) {
            // The catch clauses are tried top to bottom, so the two code-specific messages are
            // chosen before the general AuthException and Exception handlers.
            showErrorMessage("Wrong authentication code. Please try again.")
            ConfirmAttributesResult.FAILURE.also {
                // Handle wrong code and set loading state to false
                isLoading = false
            }
        } catch (e: ExpiredCodeException) {
            showErrorMessage("The code has expired. Please request a new one.")
            ConfirmAttributesResult.FAILURE.also {
                // Handle expired code and set loading state to false
                isLoading = false
            }
        } catch (e: AuthException) {
            // The message includes the exception text, which may be null and would then print as
            // "null".
            showErrorMessage("Failed to confirm attributes: ${e.message}")
            ConfirmAttributesResult.FAILURE.also {
                // Handle other authentication errors and set loading state to false
                isLoading = false
            }
        } catch (e: Exception) {
            Log.e("AccountViewModel", "Error confirming attributes: ${e.message}")
            showErrorMessage("Failed to confirm attributes. Please try again.")
            ConfirmAttributesResult.FAILURE.also {
                // Handle exception and set loading state to false
                isLoading = false
            }
        }
    }

    /**
     * A suspend function run in the caller's coroutine. A missing userId or idToken stops it
     * before any network call, and postUserDelete must return true before the Amplify user is
     * deleted.
     */
    suspend fun deleteUserAccount(appState: AppState) {
        isLoading = true

        try {
            // Get the userId from the appState model, if null then alert user
            val userId = appState.userModel.userData.userId
            val idToken = appState.userModel.userData.idToken
            if (userId == null || idToken == null) {
                isLoading = false
                showErrorMessage("Unable to delete account. Please try again.")
                return
            }

            // Call ApiManager postUserDelete
            val result = ApiManager.shared.postUserDelete(userId, idToken)

            // If result is false, notify user
            if (!result) {
                isLoading = false
                showErrorMessage("Failed to delete user account. Please try again.")
                return
            }

            // Local devices and user data are cleared only after both deletions succeed; if this
            // call throws, the catch shows an error and local data stays in place.
            ApiManager.shared.amplifyDeleteUser()
            // The following code will not run until the user deletion API call and amplify are completed
            appState.userDevicesModel.clearDevices()
            appState.userModel.resetUserData()

            isLoading = false

            navigateToLogin(appState)

        } catch (e: Exception) {
            // Handle any other exceptions (e.g., network issues, unexpected errors)
            isLoading = false
            showErrorMessage("An error occurred while deleting your account. Please try again.")
        }
    }

    /**
     * Launched on the main dispatcher so it does not block the caller. The step is reset to
     * VIEW_ACCOUNT_INFO 3000 ms after the navigation starts, so the account screen opens on its
     * first step next time.
     */
    private fun navigateToLogin(appState: AppState) {
        Log.d("AccountViewModel", "Navigating to Login")
        viewModelScope.launch(Dispatchers.Main) {
            // Fade to white
            appState.fadeToWhiteAndNavigate(AppState.AppScreen.Login)
            // Wait for fade animation to complete, then reset step to view page
            delay(3000)
            currentStep = AccountStep.VIEW_ACCOUNT_INFO
        }
    }
}
