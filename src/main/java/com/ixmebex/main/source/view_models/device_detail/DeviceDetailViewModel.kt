/*
 * Holds the observable state and actions behind a device detail screen: an editable copy of one
 * device's settings, the chart time range, dialog and tooltip flags, and a step enum that selects
 * which sub-screen is shown. updateViewModel copies the selected device from the shared AppState
 * list into the form fields; validateCurrentStep gates moves between steps; saveUpdatedDeviceData
 * writes the fields back into that list and starts a background sync. Network actions read userId
 * and idToken from appState and contact ApiManager only when both are present, then pass results
 * to small callable update objects. Errors are shown by setting errorMessage together with a fresh
 * errorId.
 */
package com.ixmebex.main.source.view_models.device_detail

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixmebex.main.source.models.data_models.UserDeviceData
import com.ixmebex.main.source.models.request_models.OrderRequestModel
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.resources.constants.StringConstants
import com.ixmebex.main.source.services.ApiExceptions
import com.ixmebex.main.source.services.ApiManager
import com.ixmebex.main.source.utilities.CountryProvider
import com.ixmebex.main.source.utilities.RegionProvider
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every field declared with mutableStateOf is Compose snapshot state, so assigning a new value
 * recomposes any UI that reads it.
 */
class DeviceDetailViewModel: ViewModel() {
    var selectedDevice by mutableStateOf<UserDeviceData?>(null)
    /**
     * Form fields stay as text even for numeric values such as quantity and size. updateViewModel
     * fills them, using "" for nulls, and saveUpdatedDeviceData parses them back into numbers.
     */
    var deviceId by mutableStateOf("")
    var deviceName by mutableStateOf("")
    var tankInstallation by mutableStateOf("")
    var tankOrientation by mutableStateOf("")

    var tankSizeUnit by mutableStateOf("")
    var tankQuantity by mutableStateOf("")
    var tankSize by mutableStateOf("")
    var fuelType by mutableStateOf("")

    /**
     * Both notification flags default to true, which matches the fallback that updateViewModel
     * uses when the device leaves them null.
     */
    var deviceNotificationsEmail by mutableStateOf(true)
    var deviceNotificationsPush by mutableStateOf(true)
    /**
     * Alert thresholds are held as Float and cut to Int on save, so 37.9 is stored as 37. The
     * defaults of 50 and 25 match the null fallbacks in updateViewModel.
     */
    var firstLevelAlert by mutableStateOf(50f)
    var secondLevelAlert by mutableStateOf(25f)

    var tankOwnership by mutableStateOf("")
    var tankSupplier by mutableStateOf("")
    var supplierLock by mutableStateOf(false)  // Initial supplier lock flag
    var inviteUserEmail by mutableStateOf("")
    /**
     * checkInviteUserExists fills this from the server and shareDevice sends it, so the lookup has
     * to run before the share call.
     */
    private var inviteUserId by mutableStateOf("")

    /**
     * The names act as keys for the lookups in saveUpdatedDeviceData. UsageType.isSelected is a
     * var, but changing it in place does not notify this state holder; a new list must be assigned
     * for observers to see the change.
     */
    var usageTypes by mutableStateOf(
        listOf(
            UsageType(name = "Dryer", isSelected = false),
            UsageType(name = "Fireplace", isSelected = false),
            UsageType(name = "Furnace", isSelected = false),
            UsageType(name = "Gas Oven", isSelected = false),
            UsageType(name = "Gas Stove", isSelected = false),
            UsageType(name = "Generator", isSelected = false),
            UsageType(name = "Industrial", isSelected = false),
            UsageType(name = "Pool Heat", isSelected = false),
            UsageType(name = "Water Heat", isSelected = false),
            UsageType(name = "Other", isSelected = false)
        )
    )
    var propertyOwnership by mutableStateOf("")
    var propertySize by mutableStateOf("")
    var propertyType by mutableStateOf("")

    var tankStreetAddress by mutableStateOf("")
    var tankCityAddress by mutableStateOf("")
    var tankStateAddress by mutableStateOf("")
    var tankZipAddress by mutableStateOf("")
    var tankCountryAddress by mutableStateOf("")

    var showStartDatePicker by mutableStateOf(false)
    var showEndDatePicker by mutableStateOf(false)
    /**
     * Sent unchanged as the interval argument of getDeviceTelemetry.
     */
    var selectedInterval by mutableStateOf("daily")
    /**
     * By default the range covers the 30 days before this view model was created. Both ends are
     * formatted as text only when queryTelemetryData runs.
     */
    var selectedStartTime by mutableStateOf(LocalDateTime.now().minusDays(30))
    var selectedEndTime by mutableStateOf(LocalDateTime.now())

    /**
     * Read together with errorId, which showErrorMessage replaces on every call.
     */
    var errorMessage by mutableStateOf("")
    var isLoading by mutableStateOf(false)
    var isChanged by mutableStateOf(false)

    var showDeviceSettings by mutableStateOf(false)
    var errorId by mutableStateOf(UUID.randomUUID().toString()) // generate random id to indicate the error message must be fresh
    var activeToolTip by mutableStateOf<TooltipIdentifier?>(null)
        private set
    var toolTipText by mutableStateOf("")
        private set

    var showSaveSuccess by mutableStateOf(false)
    var showInviteSuccess by mutableStateOf(false)
    var showShareSuccess by mutableStateOf(false)
    /**
     * These flags control dialogs and banners. Only showUnsavedAlert is set in the code shown
     * here, in previousStep.
     */
    var showOrderTopUpRequest by mutableStateOf(false)
    var showUnsavedAlert by mutableStateOf(false)
    var currentStep by mutableStateOf(DeviceDetailStep.DEVICE_DETAIL)
    /**
     * A plain field rather than snapshot state, so assigning it does not trigger recomposition.
     */
    var direction = 1

    /**
     * The lock becomes true whenever the configured app source differs from one fixed name, and
     * false only for that name.
     */
    private fun updateSupplierLock() {
        supplierLock = StringConstants.appSource != "MyPropane"
    }

    /**
     * Tooltip id and text are always updated together, so the text cannot get out of step with the
     * id; passing null clears both, and the text becomes "".
     */
    fun onToolTipChange(newToolTip: TooltipIdentifier?) {
        activeToolTip = newToolTip
        toolTipText = getToolTipText(newToolTip)
    }

    /**
     * The when covers every enum constant plus null. Adding a TooltipIdentifier constant therefore
     * fails compilation until a text is added here.
     */
    private fun getToolTipText(tooltipIdentifier: TooltipIdentifier?): String {
        return when (tooltipIdentifier) {
            TooltipIdentifier.POSTING_RATE -> "Your tank monitor posts every 6 hours, 4 times a day. 'Last Post' shows the timestamp of your most recent reading, while 'Next Post' indicates when to expect the next update. If the cellular network signal is poor or unavailable, posts may be delayed."
            TooltipIdentifier.CHART_SETTINGS -> "You can adjust the chart settings to change the time range and interval. By default, the chart displays daily readings for the last 30 days."
            TooltipIdentifier.TANK_LEVEL_HISTORY -> "The chart below shows the average tank level readings based on the interval you select in the chart settings. For instance, selecting a daily interval will display the average daily values. Scroll the chart and click on the data points to see the values at that time."
            TooltipIdentifier.CONSUMPTION_HISTORY -> "The chart below shows the average consumption based on the interval you select in the chart settings. For instance, selecting a daily interval will display the average daily values. Scroll the chart and click on the data points to see the values at that time. Please note that consumption is only based on the decrease in percentages of your tank level."
            TooltipIdentifier.SOLAR_SCORE_HISTORY -> "The chart below shows the maximum solar score readings based on the interval you select in the chart settings. For instance, selecting a daily interval will display the maximum daily values. Scroll the chart and click on the data points to see the values at that time. The solar score is based on the amount of light that the solar cell receives. If the score percentage is above 50%, the tank monitor is charging. If the value is below 50%, but above 30%, the tank monitor is not discharging. If the value is below 30%, the tank monitor is discharging."
            TooltipIdentifier.SIGNAL_HISTORY -> "The chart below shows the cellular signal strength readings based on the interval you select in the chart settings. For instance, selecting a daily interval will display the average daily values. Scroll the chart and click on the data points to see the values at that time. The cellular signal is normalized into a percentage based on a range of -140dB (lowest signal strength) and -60dB (high signal strength)."
            TooltipIdentifier.SHARING_NOTICE -> "Tank monitors can only be shared by the device owner. Tank monitors that were shared with you cannot be re-shared to other users."
            null -> ""
        }
    }

    /**
     * A new UUID is made on each call, so two failures with identical text still give different
     * errorId values.
     */
    internal fun showErrorMessage(message: String) {
        errorId = UUID.randomUUID().toString()
        errorMessage = message
    }

    /**
     * Clears the id to "" instead of making a new UUID, and empties the message as well.
     */
    fun clearErrorId() {
        errorId = ""
        errorMessage = ""
    }

    data class UsageType(val name: String, var isSelected: Boolean)

    /**
     * The declaration order matters, because nextStep passes the position of the current step
     * within entries.
     */
    enum class DeviceDetailStep {
        DEVICE_DETAIL, SHARE_DEVICE_EMAIL, SHARE_DEVICE_INVITE, SHARE_DEVICE_CONFIRM, EDIT_DEVICE, DEVICE_TABLE_VIEW, DELETE_DEVICE
    }

    enum class TooltipIdentifier {
        POSTING_RATE, CHART_SETTINGS, TANK_LEVEL_HISTORY, CONSUMPTION_HISTORY, SOLAR_SCORE_HISTORY, SIGNAL_HISTORY, SHARING_NOTICE
    }

    /**
     * Only two steps run checks; every other step passes. Each failed check has already posted its
     * own error message.
     */
    fun validateCurrentStep(): Boolean {
        return when (currentStep) {
            DeviceDetailStep.DEVICE_DETAIL, DeviceDetailStep.SHARE_DEVICE_INVITE, DeviceDetailStep.SHARE_DEVICE_CONFIRM, DeviceDetailStep.DEVICE_TABLE_VIEW, DeviceDetailStep.DELETE_DEVICE -> true
            DeviceDetailStep.SHARE_DEVICE_EMAIL -> validateEmail()
            DeviceDetailStep.EDIT_DEVICE -> validateDeviceDetails()
        }
    }

    /**
     * On failure this posts the error as a side effect, so calling it also changes errorMessage
     * and errorId.
     */
    private fun validateEmail(): Boolean {
        if (!isValidEmail(inviteUserEmail)) {
            showErrorMessage("Invalid email address.")
            return false
        }
        return true
    }

    private fun isValidEmail(email: String): Boolean {
        val emailPattern = Pattern.compile("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,64}")
        return emailPattern.matcher(email).matches()
    }

    private fun validateDeviceDetails(): Boolean {
        if (deviceName.isEmpty()) {
            showErrorMessage("Device name is required.")
            return false
        }

        if (tankInstallation.isEmpty()) {
            showErrorMessage("Please enter a tank installation type.")
            return false
        }

        if (fuelType.isEmpty()) {
            showErrorMessage("Please enter a fuel type.")
            return false
        }

        if (tankOrientation.isEmpty()) {
            showErrorMessage("Please enter a tank orientation type.")
            return false
        }

        if (tankSizeUnit.isEmpty()) {
            showErrorMessage("Please enter your preferred units.")
            return false
        }

        if (tankSize.isEmpty()) {
            showErrorMessage("Please enter your tank size.")
            return false
        }

        if (tankSize.toDoubleOrNull() == null) {
            showErrorMessage("Please enter a valid numeric value for tank size.")
            return false
        }

        if (tankQuantity.isEmpty()) {
            showErrorMessage("Please enter your tank quantity.")
            return false
        }

        if (tankOwnership.isEmpty()) {
            showErrorMessage("Please indicate if you own or lease your tank.")
            return false
        }

        if (propertyType.isEmpty()) {
            showErrorMessage("Please indicate your property type or select \"Other\" if you prefer not to respond.")
            return false
        }

        if (propertyOwnership.isEmpty()) {
            showErrorMessage("Please indicate your property ownership type or select \"Other\" if you prefer not to respond.")
            return false
        }

        if (propertySize.toDoubleOrNull() == null) {
            showErrorMessage("Please enter a valid numeric value for property size.")
            return false
        }

        if (tankStreetAddress.isEmpty()) {
            showErrorMessage("Street address is required.")
            return false
        }

        if (tankCityAddress.isEmpty()) {
            showErrorMessage("City is required.")
            return false
        }

        if (!isValidState(tankStateAddress)) {
            showErrorMessage("Invalid state.")
            return false
        }
        // The ZIP code is checked against the country before the country itself is checked, so an
        // unsupported country value reports the ZIP message first.
        if (!isValidZipCode(tankZipAddress, tankCountryAddress)) {
            showErrorMessage("Invalid ZIP code or Country.")
            return false
        }

        if (!isValidCountry(tankCountryAddress)) {
            showErrorMessage("Invalid country.")
            return false
        }
        return true
    }

    /**
     * The state must exactly equal one of the provider's entries.
     */
    private fun isValidState(state: String): Boolean {
        return RegionProvider.allRegions().contains(state)
    }

    /**
     * The country must exactly equal one of the provider's entries, and isValidZipCode only knows
     * three of them by name.
     */
    private fun isValidCountry(country: String): Boolean {
        return CountryProvider.allCountries().contains(country)
    }

    /**
     * "United States" takes "12345" or "12345-6789". "Mexico" takes exactly five digits. "Canada"
     * takes letter-digit-letter, one space, then digit-letter-digit, such as "A1B 2C3". Any other
     * country returns false, so validation always fails for it.
     */
    private fun isValidZipCode(zipCode: String, country: String): Boolean {
        return when (country) {
            "United States" -> {
                val pattern = "^\\d{5}(-\\d{4})?$"
                Pattern.compile(pattern).matcher(zipCode).matches()
            }
            "Mexico" -> {
                val pattern = "^\\d{5}$"
                Pattern.compile(pattern).matcher(zipCode).matches()
            }
            "Canada" -> {
                val pattern = "^[A-Za-z]\\d[A-Za-z] \\d[A-Za-z]\\d$"
                Pattern.compile(pattern).matcher(zipCode).matches()
            }
            else -> false
        }
    }

    fun nextStep() {
        // The index is read before launching, so the coroutine works from the step current at call
        // time even if currentStep changes before it runs.
        val currentIndex = DeviceDetailStep.entries.indexOf(currentStep)
        viewModelScope.launch {
            NextStepUpdate(this@DeviceDetailViewModel, currentIndex)()
        }
    }

    /**
     * From DEVICE_DETAIL this leaves the screen. From EDIT_DEVICE with changes it raises the
     * unsaved alert and clears isChanged, so a second back press returns to DEVICE_DETAIL. Every
     * other step returns straight to DEVICE_DETAIL.
     */
    fun previousStep(appState: AppState) {
        when (currentStep) {
            DeviceDetailStep.DEVICE_DETAIL -> appState.fadeToWhiteAndNavigate(AppState.AppScreen.Home)

            DeviceDetailStep.EDIT_DEVICE -> {
                // Clearing isChanged here means the alert shows only once per run of edits.
                if (isChanged) {
                    showUnsavedAlert = true
                    isChanged = false
                } else {
                    currentStep = DeviceDetailStep.DEVICE_DETAIL
                }
            }

            else -> currentStep = DeviceDetailStep.DEVICE_DETAIL
        }
    }

    /**
     * Finds the device whose id equals appState.selectedDeviceId. If no device matches, every
     * field keeps its earlier value.
     */
    fun updateViewModel(appState: AppState) {
        val device = appState.userDevicesModel.devices.value.firstOrNull { it.deviceId == appState.selectedDeviceId }
        device?.let {
            deviceId = it.deviceId ?: ""
            deviceName = it.deviceName ?: ""
            tankInstallation = it.tankInstallation ?: ""
            tankOrientation = it.tankOrientation ?: ""
            tankSizeUnit = it.tankSizeUnit ?: ""
            // Numbers become their toString form: a tankSize of 500 gives "500", and null gives
            // "".
            tankQuantity = it.tankQuantity?.toString() ?: ""
            tankSize = it.tankSize?.toString() ?: ""
            fuelType = it.fuelType ?: ""
            deviceNotificationsEmail = it.deviceNotificationsEmail ?: true
            deviceNotificationsPush = it.deviceNotificationsPush ?: true
            firstLevelAlert = it.firstLevelAlert?.toFloat() ?: 50f
            secondLevelAlert = it.secondLevelAlert?.toFloat() ?: 25f
            tankOwnership = it.tankOwnership ?: ""
            tankSupplier = it.tankSupplier ?: ""
            usageTypes = listOf(
                UsageType(name = "Dryer", isSelected = it.usageTypeDryer ?: false),
                UsageType(name = "Fireplace", isSelected = it.usageTypeFireplace ?: false),
                UsageType(name = "Furnace", isSelected = it.usageTypeFurnace ?: false),
                UsageType(name = "Gas Oven", isSelected = it.usageTypeGasOven ?: false),
                UsageType(name = "Gas Stove", isSelected = it.usageTypeGasStove ?: false),
                UsageType(name = "Generator", isSelected = it.usageTypeGenerator ?: false),
                UsageType(name = "Industrial", isSelected = it.usageTypeIndustrial ?: false),
                UsageType(name = "Pool Heat", isSelected = it.usageTypePoolHeat ?: false),
                UsageType(name = "Water Heat", isSelected = it.usageTypeWaterHeat ?: false),
                UsageType(name = "Other", isSelected = it.usageTypeOther ?: false)
            )
            propertyOwnership = it.propertyOwnership ?: ""
            propertySize = it.propertySize?.toString() ?: ""
            propertyType = it.propertyType ?: ""
            tankStreetAddress = it.tankStreet ?: ""
            tankCityAddress = it.tankCity ?: ""
            tankStateAddress = it.tankState ?: ""
            tankZipAddress = it.tankZip ?: ""
            tankCountryAddress = it.tankCountry ?: ""
        }
    }

    /**
     * Writes the form values into the device object that is already in the shared list, publishes
     * a rebuilt list, then launches the server sync. isLoading is cleared here only on the
     * not-found path; on success it stays set for the sync helper.
     */
    fun saveUpdatedDeviceData(appState: AppState) {
        isLoading = true
        val devices = appState.userDevicesModel.devices.value
        val deviceToUpdate = devices.firstOrNull { it.deviceId == appState.selectedDeviceId }
        deviceToUpdate?.let {
            // The id is replaced with the form's deviceId before the map at the end, which matches
            // list entries against this new value.
            it.deviceId = deviceId
            it.deviceName = deviceName
            it.tankInstallation = tankInstallation
            it.tankOrientation = tankOrientation
            it.tankSizeUnit = tankSizeUnit
            // A quantity that is not an integer, such as "2.5", becomes null here.
            it.tankQuantity = tankQuantity.toIntOrNull()
            // Parsed as a Double and truncated, so "12.7" is saved as 12.
            it.tankSize = tankSize.toDoubleOrNull()?.toInt()
            it.fuelType = fuelType
            it.deviceNotificationsEmail = deviceNotificationsEmail
            it.deviceNotificationsPush = deviceNotificationsPush
            it.firstLevelAlert = firstLevelAlert.toInt()
            it.secondLevelAlert = secondLevelAlert.toInt()
            it.tankOwnership = tankOwnership
            it.tankSupplier = tankSupplier
            // Each flag is looked up by its display name. A name missing from usageTypes saves as
            // false.
            it.usageTypeDryer = usageTypes.firstOrNull { s -> s.name == "Dryer" }?.isSelected ?: false
            it.usageTypeFireplace =
                usageTypes.firstOrNull { s -> s.name == "Fireplace" }?.isSelected ?: false
            it.usageTypeFurnace = usageTypes.firstOrNull { s -> s.name == "Furnace" }?.isSelected ?: false
            it.usageTypeGasOven = usageTypes.firstOrNull { s -> s.name == "Gas Oven" }?.isSelected ?: false
            it.usageTypeGasStove = usageTypes.firstOrNull { s -> s.name == "Gas Stove" }?.isSelected ?: false
            it.usageTypeGenerator = usageTypes.firstOrNull { s -> s.name == "Generator" }?.isSelected ?: false
            it.usageTypeIndustrial = usageTypes.firstOrNull { s -> s.name == "Industrial" }?.isSelected ?: false
            it.usageTypePoolHeat = usageTypes.firstOrNull { s -> s.name == "Pool Heat" }?.isSelected ?: false
            it.usageTypeWaterHeat = usageTypes.firstOrNull { s -> s.name == "Water Heat" }?.isSelected ?: false
            it.usageTypeOther = usageTypes.firstOrNull { s -> s.name == "Other" }?.isSelected ?: false
            it.propertyOwnership = propertyOwnership
            it.propertySize = propertySize.toDoubleOrNull()?.toInt()
            it.propertyType = propertyType
            it.tankStreet = tankStreetAddress
            it.tankCity = tankCityAddress
            it.tankState = tankStateAddress
            it.tankZip = tankZipAddress
            it.tankCountry = tankCountryAddress

            // The edited object is the same instance already held in the list, so the map builds a
            // new list of the same elements, and that new list is what updateDevices receives.
            val updatedDevices = devices.map { device -> if (device.deviceId == it.deviceId) it else device }
            appState.userDevicesModel.updateDevices(updatedDevices)
            viewModelScope.launch {
                SaveUpdatedDeviceDataSync(appState, it, this@DeviceDetailViewModel)()
            }
        } ?: run {
            isLoading = false
            showErrorMessage("Failed to find the device for updating.")
            currentStep = DeviceDetailStep.DEVICE_DETAIL
        }
    }

    /**
     * Computes the top-up quantity from the device's current readings and posts an order. It
     * returns false only when an exception is thrown; finally clears isLoading on both paths.
     */
    suspend fun sendOrderTopUpRequest(appState: AppState, device: UserDeviceData): Boolean {
        isLoading = true
        try {
            var calculatedFullLevel = 100

            val userId = appState.userModel.userData.userId
            val idToken = appState.userModel.userData.idToken

            val userData = appState.userModel.userData

            // These defaults are used only for the quantity calculation. The request body still
            // sends the raw device fields through toString, so a null there becomes the text
            // "null".
            val tankLevel = device.tankLevel ?: 50.0
            val tankQuantity = device.tankQuantity ?: 1
            val tankSize = device.tankSize ?: 500
            val totalSize = tankQuantity * tankSize

            val calculatedQuantityOrder: String

            // Propane is filled to 80%, other fuels to 100%. Example: level 30 with 2 tanks of 500
            // gives (80 - 30) / 100 * 1000 = 500.0, which is sent as "500.0".
            if (device.fuelType == "Propane") {
                calculatedQuantityOrder = (((80.0 - tankLevel) / 100) * totalSize).toString()
                calculatedFullLevel = 80
            } else calculatedQuantityOrder = (((100.0 - tankLevel) / 100) * totalSize).toString()

            val body = OrderRequestModel(
                StringConstants.appSource,
                userData.appVersion,
                StringConstants.businessId,
                userData.userDeviceType,
                userData.userFirst,
                userData.userLast,
                userData.userEmail,
                userData.userPhone,
                userData.userStreet,
                userData.userCity,
                userData.userState,
                userData.userZip,
                userData.userCountry,
                device.tankSize.toString(),
                device.tankLevel.toString(),
                device.fuelType,
                calculatedQuantityOrder,
                device.tankSizeUnit,
                calculatedFullLevel.toString(),
                "Top off tank.",
                device.tankStreet,
                device.tankCity,
                device.tankState,
                device.tankZip,
                device.tankCountry
            )
            // If either credential is null nothing is posted, no exception occurs, and the method
            // still returns true.
            if (userId != null && idToken != null) {
                ApiManager.shared.postOrderRequest(body, userId, idToken)
            }
        } catch (_: Exception) {
            showErrorMessage("Failed to send order request. Please try again.")
            return false
        } finally {
            isLoading = false
        }
        return true
    }

    /**
     * Unpairs the device on the server, removes it from the local list, navigates home and then
     * runs a completion helper. Every result callback is switched onto the main dispatcher.
     */
    suspend fun unpairDevice(appState: AppState, device: UserDeviceData) {

        try {
            val deviceId = device.deviceId

            val userId = appState.userModel.userData.userId
            val idToken = appState.userModel.userData.idToken

            // If any of the three values is null the method does nothing at all, and no success,
            // failure or error helper runs.
            if (deviceId != null && userId != null && idToken != null) {
                val unPaired = ApiManager.shared.postUnpairDevice(deviceId, userId, idToken)
                // A false response routes to the failure helper and returns early, so the local
                // list is left unchanged.
                if (!unPaired) {
                    withContext(Dispatchers.Main) {
                        UnpairDeviceFailed(this@DeviceDetailViewModel)()
                    }
                    return
                }
                // remove device locally
                val currentDevicesList = appState.userDevicesModel.devices.value.toMutableList()
                val deviceIndex = currentDevicesList.indexOfFirst { it.deviceId == deviceId }
                if (deviceIndex != -1) {
                    currentDevicesList.removeAt(deviceIndex)
                    appState.userDevicesModel.updateDevices(currentDevicesList)
                }

                appState.fadeToWhiteAndNavigate(AppState.AppScreen.Home)

                // UnpairDeviceDone runs 3 seconds after navigation is started, not as soon as the
                // server answers.
                delay(3000)
                withContext(Dispatchers.Main) {
                    UnpairDeviceDone(this@DeviceDetailViewModel)()
                }
            }

        } catch (_: Exception) {
            withContext(Dispatchers.Main) {
                UnpairDeviceError(this@DeviceDetailViewModel)()
            }
        }
    }

    /**
     * Looks up the invitee by email. A found user stores the returned id and moves on to
     * confirmation, UserDoesNotExist leads to the invite step, TokenExpired leads to the
     * session-expired handling, and anything else goes to a generic search error. The specific
     * catches must come before Exception to be reached.
     */
    suspend fun checkInviteUserExists(appState: AppState) {
        isLoading = true
        try {
            val userId = appState.userModel.userData.userId
            val idToken = appState.userModel.userData.idToken

            if (userId != null && idToken != null) {
                inviteUserId = ApiManager.shared.getInviteUserExists(inviteUserEmail, userId, idToken)
                // On success the update is launched as a separate coroutine, so this method can
                // return before it runs, unlike the catch paths, which wait on withContext.
                viewModelScope.launch {
                    ShareDeviceConfirmUpdate(this@DeviceDetailViewModel)()
                }
            }
        } catch (_: ApiExceptions.UserDoesNotExist) {
            withContext(Dispatchers.Main) {
                ShareDeviceInviteUpdate(this@DeviceDetailViewModel)()
            }
        } catch (_: ApiExceptions.TokenExpired) {
            withContext(Dispatchers.Main) {
                SessionExpiredError(this@DeviceDetailViewModel)()
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                InviteUserSearchError(this@DeviceDetailViewModel, e)()
            }
        }
    }

    /**
     * Sends an invite to inviteUserEmail. The success helper is launched only when both
     * credentials are present.
     */
    suspend fun inviteUser(appState: AppState) {
        isLoading = true
        try {
            val userId = appState.userModel.userData.userId
            val idToken = appState.userModel.userData.idToken
            if (userId != null && idToken != null) {
                ApiManager.shared.postInviteUser(inviteUserEmail, userId, idToken)
                viewModelScope.launch {
                    InviteSuccessUpdate(this@DeviceDetailViewModel)()
                }
            }
        } catch (_: Exception) {
            showErrorMessage("Failed to invite user. Please try again.")
            // The loading flag is cleared here only on failure. On success it is left for
            // InviteSuccessUpdate.
            isLoading = false
        }
    }

    /**
     * Shares the given device with inviteUserId, so checkInviteUserExists must already have filled
     * that value with the invitee's id.
     */
    suspend fun shareDevice(appState: AppState, deviceId: String) {
        isLoading = true
        try {
            val userId = appState.userModel.userData.userId
            val idToken = appState.userModel.userData.idToken
            if (userId != null && idToken != null) {
                ApiManager.shared.postShareDevice(inviteUserId, deviceId, userId, idToken)
                viewModelScope.launch {
                    ShareDeviceDone(this@DeviceDetailViewModel)()
                }
            }
        } catch (_: Exception) {
            showErrorMessage("Failed to send share request. Please try again.")
            // The loading flag is cleared here only on failure. On success it is left for
            // ShareDeviceDone.
            isLoading = false
        }
    }

    suspend fun queryTelemetryData(appState: AppState) {
        // Replace the selected device with a flagged copy so the list change is observed.
        val devices = appState.userDevicesModel.devices.value
        val updatedDevices = devices.map { device ->
            if (device.deviceId == appState.selectedDeviceId) {
                device.copy(isLoading = true)
            } else {
                device
            }
        }
        appState.userDevicesModel.updateDevices(updatedDevices)

        // The device is read back from the model after the update instead of being taken from
        // updatedDevices.
        val devicesUpdated = appState.userDevicesModel.devices.value
        val deviceUpdated = devicesUpdated.firstOrNull { it.deviceId == appState.selectedDeviceId }

        // No exception is thrown on this path; it posts an error and resets the step.
        if (deviceUpdated == null) {
            showErrorMessage("Failed to find the device for updating.")
            currentStep = DeviceDetailStep.DEVICE_DETAIL
            return
        }

        // Timestamps are sent as 24-hour local time with seconds and no zone information.
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        val startTime = selectedStartTime.format(formatter)
        val endTime = selectedEndTime.format(formatter)

        // tankSize and tankQuantity come from the device as stored, not from the form fields, so
        // unsaved edits do not affect the request.
        val deviceId = deviceUpdated.deviceId
        val tankSize = deviceUpdated.tankSize
        val tankQuantity = deviceUpdated.tankQuantity

        val userId = appState.userModel.userData.userId
        val idToken = appState.userModel.userData.idToken
        // Every one of these values must be present. Otherwise only a message is printed, and
        // neither TelemetryDataUpdate nor TelemetryErrorUpdate runs.
        if (deviceId != null && tankSize != null && tankQuantity != null && userId != null && idToken != null) {
            try {
                val telemetryResponse =
                    ApiManager.shared.getDeviceTelemetry(
                        userId,
                        deviceId,
                        idToken,
                        startTime,
                        endTime,
                        selectedInterval,
                        tankSize,
                        tankQuantity
                    )
                // The response is applied on the main dispatcher.
                withContext(Dispatchers.Main) {
                    TelemetryDataUpdate(appState, deviceId, this@DeviceDetailViewModel, telemetryResponse, startTime, endTime)()
                }
            } catch (e: Exception) {
                // The failure is written to standard output before the error helper runs.
                println("Failed to fetch telemetry data: ${e.message}")
                withContext(Dispatchers.Main) {
                    TelemetryErrorUpdate(this@DeviceDetailViewModel)()
                }
            }
        } else
            println("Error: Missing required data.")
    }

    /**
     * Launched in appState's scope rather than this view model's, so the refresh does not belong
     * to this view model's lifecycle.
     */
    fun refreshData(appState: AppState) {
        appState.viewModelScope.launch {
            RefreshDataFetch(appState, this@DeviceDetailViewModel)()
        }
    }
}
