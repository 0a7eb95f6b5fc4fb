/*
 * Holds a multi-step fuel order form as Compose-observable properties and moves it through the
 * steps listed in RequestOrderStep. Each validator checks its step's fields in a fixed order and
 * stops at the first empty one, recording a message and a fresh errorId. nextStep does not
 * validate anything itself, so validation is a separate call through validateCurrentStep. From the
 * summary step, nextStep sends an order built from the form fields and the user data in AppState
 * through ApiManager, while isLoading is set. previousStep and navigateToHome both return to the
 * Home screen through AppState.
 */
package com.ixmebex.main.source.view_models.request_order

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixmebex.main.source.models.request_models.OrderRequestModel
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.resources.constants.StringConstants
import com.ixmebex.main.source.services.ApiManager
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RequestOrderViewModel : ViewModel() {

    /**
     * The declaration order is the step sequence, because nextStep and previousStep move by the
     * index in entries.
     */
    enum class RequestOrderStep {
        REQUEST_ORDER_INFO,
        REQUEST_ORDER_QUANTITY,
        REQUEST_ORDER_ADDRESS,
        REQUEST_ORDER_SUMMARY,
        REQUEST_ORDER_SUCCESS
    }

    // Order info

    var hasTankMonitor by mutableStateOf("")
    var orderType by mutableStateOf("")
    var fuelType by mutableStateOf("")
    var selectedDevice by mutableStateOf("")
    var deviceName by mutableStateOf("")
    var tankSize by mutableStateOf("")
    var tankLevel by mutableStateOf("")
    var tankSizeUnit by mutableStateOf("")
    /**
     * Held as text but parsed with toInt in validateQuantity.
     */
    var orderQuantity by mutableStateOf("")
    var orderFillLevel by mutableStateOf("")
    var orderStreet by mutableStateOf("")
    var orderCity by mutableStateOf("")
    var orderState by mutableStateOf("")
    var orderZip by mutableStateOf("")
    var orderCountry by mutableStateOf("")
    var targetPercentage by mutableStateOf(0f)
    var orderNotes by mutableStateOf("")
    var useAccountAddress by mutableStateOf(false)

    // Error stuff

    var errorMessage by mutableStateOf("")
    var isLoading by mutableStateOf(false)
    /**
     * Starts as a random UUID, and each new error replaces it.
     */
    var errorId by mutableStateOf(UUID.randomUUID().toString())

    // Main screen stuff

    var currentStep by mutableStateOf(RequestOrderStep.REQUEST_ORDER_INFO)

    /**
     * The summary and success steps have no fields to check, so they always pass.
     */
    fun validateCurrentStep(): Boolean {
        return when (currentStep) {
            RequestOrderStep.REQUEST_ORDER_INFO -> validateInfo()
            RequestOrderStep.REQUEST_ORDER_QUANTITY -> validateQuantity()
            RequestOrderStep.REQUEST_ORDER_ADDRESS -> validateAddress()
            RequestOrderStep.REQUEST_ORDER_SUMMARY -> true
            RequestOrderStep.REQUEST_ORDER_SUCCESS -> true
        }
    }

    /**
     * Fuel type is checked before the tank monitor answer, so if both are empty only the fuel type
     * message is shown.
     */
    private fun validateInfo(): Boolean {
        return when {
            fuelType.isEmpty() -> {
                showErrorMessage("Please select a fuel type.")
                false
            }

            hasTankMonitor.isEmpty() -> {
                showErrorMessage("Please indicate if the tank has a tank monitor.")
                false
            }

            else -> {
                true
            }
        }
    }

    private fun validateQuantity(): Boolean {
        return when {
            tankSize.isEmpty() -> {
                showErrorMessage("Please indicate your tank size.")
                false
            }

            tankSizeUnit.isEmpty() -> {
                showErrorMessage("Please indicate the preferred units.")
                false
            }

            tankLevel.isEmpty() -> {
                showErrorMessage("Please indicate your current tank level.")
                false
            }

            // The empty check comes first, so toInt never runs on an empty string. For example,
            // "0" gets past the empty check and is then rejected by the comparison.
            orderQuantity.isEmpty() || orderQuantity.toInt() == 0 -> {
                showErrorMessage("Please select an order quantity greater than 0.")
                false
            }

            else -> {
                true
            }
        }
    }

    /**
     * Country is checked first, then street, city, state and zip. The reported field is always the
     * earliest empty one in that order.
     */
    private fun validateAddress(): Boolean {
        return when {
            orderCountry.isEmpty() -> {
                showErrorMessage("Please indicate the Country of the order.")
                false
            }

            orderStreet.isEmpty() -> {
                showErrorMessage("Please indicate the Street Address of the order.")
                false
            }

            orderCity.isEmpty() -> {
                showErrorMessage("Please indicate the City of the order.")
                false
            }

            orderState.isEmpty() -> {
                showErrorMessage("Please indicate the State of the order.")
                false
            }

            orderZip.isEmpty() -> {
                showErrorMessage("Please indicate the Zip Code of the order.")
                false
            }
            else -> {
                true
            }
        }
    }

    /**
     * A new UUID on every call means errorId still changes when the same message repeats.
     * Observers keyed on errorId can therefore treat each failed validation as a new event.
     */
    private fun showErrorMessage(message: String) {
        errorId = UUID.randomUUID().toString()
        errorMessage = message
    }

    /**
     * Sets both values to empty, unlike showErrorMessage, which always sets a UUID.
     */
    fun clearErrorId() {
        errorId = ""
        errorMessage = ""
    }

    /**
     * The index is read before the coroutine starts, so the step that follows is based on the step
     * at the time of the call.
     */
    fun nextStep(appState: AppState) {
        val currentIndex = RequestOrderStep.entries.indexOf(currentStep)

        viewModelScope.launch {
            when (currentStep) {
                RequestOrderStep.REQUEST_ORDER_SUMMARY -> {
                    if (!sendOrderRequest(appState)) return@launch
                }

                else -> {

                }
            }
            // On success this moves from summary to the success step; a failed send stays on summary.
            currentStep = RequestOrderStep.entries.toTypedArray()[currentIndex + 1]
        }
    }

    /**
     * Moves back one position, for example from ADDRESS (index 2) to QUANTITY (index 1). From the
     * first step it leaves the form for Home instead.
     */
    fun previousStep(appState: AppState) {
        val currentIndex = RequestOrderStep.entries.indexOf(currentStep)

        if (currentIndex > 0) {
            currentStep = RequestOrderStep.entries.toTypedArray()[currentIndex - 1]
        } else {
            appState.fadeToWhiteAndNavigate(AppState.AppScreen.Home)
        }
    }

    /**
     * Navigation starts first. The step is reset to REQUEST_ORDER_INFO 3000 ms later, on the main
     * dispatcher, if viewModelScope is still active at that point.
     */
    fun navigateToHome(appState: AppState) {
        Log.d("OrderRequestViewModel","Navigating to Home")
        viewModelScope.launch(Dispatchers.Main) {
                appState.fadeToWhiteAndNavigate(AppState.AppScreen.Home)
                delay(3000)
                currentStep = RequestOrderStep.REQUEST_ORDER_INFO
        }
    }

    /**
     * Returns true when building and posting finish without throwing. Any exception becomes a
     * user-facing message and a false result, which keeps nextStep on the summary step.
     */
    private suspend fun sendOrderRequest(appState: AppState): Boolean {
        // The finally block clears this flag on every exit path, whether the send returns normally
        // or fails.
        isLoading = true
        try {
            // The user fields are copied from AppState's user data, and the order fields come from
            // this view model's form state.
            val orderRequest = OrderRequestModel(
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
                TankSize = tankSize,
                CurrentTankLevel = tankLevel,
                FuelType = fuelType,
                OrderQuantity = orderQuantity,
                OrderUnits = tankSizeUnit,
                OrderFillLevel = orderFillLevel,
                OrderNotes = orderNotes,
                OrderStreet = orderStreet,
                OrderCity = orderCity,
                OrderState = orderState,
                OrderZip = orderZip,
                OrderCountry = orderCountry
            )

            val userId = appState.userModel.userData.userId
            val authToken = appState.userModel.userData.idToken

            // The post is made only when both the user id and the token are present. Otherwise
            // nothing is sent, and the method still reaches return true.
            if (userId != null && authToken != null) {
                ApiManager.shared.postOrderRequest(orderRequest, userId, authToken)
            }

            return true
        } catch (e: Exception) {
            showErrorMessage("Failed to send order request. Please try again.")
            return false
        } finally {
            isLoading = false
        }
    }
}
