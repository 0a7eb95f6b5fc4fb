/*
 * Runs a multi-step wizard that registers a tank monitor. Compose-observable fields hold the
 * user's answers, and currentStep records where the user is in the AddDeviceStep enum. nextStep
 * and previousStep move through that enum in declaration order, with a few special jumps.
 * validateCurrentStep checks the fields for the current step and reports the first problem through
 * showErrorMessage. At the device ID step a remote lookup fills the license and auth-code fields;
 * at the auth step pairDevice builds one request from every collected field and posts it.
 * StringConstants.appSource and StringConstants.propaneApp change the defaults, which steps are
 * skipped and which device types are accepted.
 */
package com.ixmebex.main.source.view_models.add_device

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixmebex.main.source.models.request_models.PairDeviceRequestModel
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.resources.constants.StringConstants
import com.ixmebex.main.source.services.ApiManager
import com.ixmebex.main.source.utilities.CountryProvider
import com.ixmebex.main.source.utilities.RegionProvider
import java.util.UUID
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddDeviceViewModel : ViewModel() {

    /**
     * userId and idToken are overwritten from appState on every nextStep call and are read later
     * by pairDevice; they stay empty until nextStep first runs.
     */
    var userId by mutableStateOf("")
    var idToken by mutableStateOf("")

    // Data
    var installationType by mutableStateOf("")
    var deviceName by mutableStateOf("")
    var tankOwnership by mutableStateOf("")
    var tankOrientation by mutableStateOf("")
    var tankUnits by mutableStateOf("")
    var tankSize by mutableStateOf("")
    /**
     * Only checked for emptiness during validation, then parsed with toInt() in pairDevice, so a
     * value such as "2.5" throws there and ends in pairDevice's catch block.
     */
    var tankQuantity by mutableStateOf("")
    var tankSupplier by mutableStateOf("")

    /**
     * Names in this list must match the keys of usageTypeMapping in pairDevice, otherwise the
     * entry is dropped from the request; selectUsageType swaps in a new list so Compose sees a
     * changed value.
     */
    var usageTypes by mutableStateOf(
        listOf(
            UsageType("Dryer", false),
            UsageType("Fireplace", false),
            UsageType("Furnace", false),
            UsageType("Gas Oven", false),
            UsageType("Gas Stove", false),
            UsageType("Generator", false),
            UsageType("Industrial", false),
            UsageType("Pool Heat", false),
            UsageType("Water Heat", false),
            UsageType("Other", false)
        )
    )

    var propertyOwnership by mutableStateOf("")
    /**
     * Starts as "0" so the numeric check in validatePropertyDetails passes even if the user never
     * edits it; pairDevice truncates it, e.g. "1500.5" becomes 1500.
     */
    var propertySize by mutableStateOf("0")
    var propertyType by mutableStateOf("")

    var deviceNotificationsEmail by mutableStateOf(true)
    var deviceNotificationsPush by mutableStateOf(true)
    /**
     * Threshold values held as floats and truncated with toInt() when paired, e.g. 50f becomes 50
     * and 24.9f becomes 24.
     */
    var firstLevelAlert by mutableStateOf(50f)
    var secondLevelAlert by mutableStateOf(25f)
    var fuelType by mutableStateOf("")
    var tankStreetAddress by mutableStateOf("")
    var tankCityAddress by mutableStateOf("")
    var tankStateAddress by mutableStateOf("")
    var tankZipAddress by mutableStateOf("")
    var tankCountryAddress by mutableStateOf("")

    var deviceId by mutableStateOf("")
    var deviceAuthenticationCode by mutableStateOf("")
    var deviceLicense by mutableStateOf("")
    /**
     * Filled from the getDeviceAuth response; validateDeviceAuth requires inputDeviceAuthCode to
     * equal it exactly.
     */
    var deviceAuthCode by mutableStateOf("")
    var deviceLicenseExpiration by mutableStateOf("")
    /**
     * Together with deviceLicense this gates pairing in nextStep: only a license of "Unlimited" or
     * a status of "Active" allows it, and previousStep also checks for "Active".
     */
    var deviceLicenseStatus by mutableStateOf("")

    var applicationType by mutableStateOf("")


    var offset by mutableStateOf(0f)

    // Properties for tracking the flow state
    var currentStep: AddDeviceStep by mutableStateOf(AddDeviceStep.ADD_DEVICE_START)

    // Other Properties
    var inputDeviceAuthCode by mutableStateOf("")

    var isLoading by mutableStateOf(false)

    var useAccountAddress by mutableStateOf(false)

    /**
     * Held as MutableState objects rather than delegated properties, so readers use .value.
     */
    var errorMessage = mutableStateOf("")
    /**
     * Each showErrorMessage call replaces this with a new random ID, so repeating the same message
     * still produces a distinct change an observer can react to.
     */
    var errorId = mutableStateOf(UUID.randomUUID().toString())

    /**
     * True when the app source is anything other than "MyPropane"; in that case the supplier is
     * prefilled with the app source.
     */
    var supplierLock by mutableStateOf(false)

    // Scanner presentation
    var isScannerPresented by mutableStateOf(false)

    // Tooltip configuration
    var activeToolTip: TooltipIdentifier? by mutableStateOf(null)
        /**
         * The private setters force changes through onToolTipChange, which keeps the text matched
         * to the identifier.
         */
        private set
    var toolTipText by mutableStateOf("")
        private set

    /**
     * Runs once at construction. The non-propane branch of nextStep later overwrites tankSupplier
     * with "".
     */
    init {
        // Perform initial setup logic
        updateSupplierLock()
    }

    private fun updateSupplierLock() {
        if (StringConstants.appSource == "MyPropane") {
            tankSupplier = ""
            supplierLock = false
        } else {
            tankSupplier = StringConstants.appSource
            supplierLock = true
        }
    }

    // Enum for tooltip identifiers
    enum class TooltipIdentifier {
        TANK_ORIENTATION,
        TANK_SIZE,
        TANK_QUANTITY,
        TANK_NOTIFICATIONS
    }

    // Method to handle tooltip change
    fun onToolTipChange(newToolTip: TooltipIdentifier?) {
        // Both values are set together; passing null clears the tooltip, because getToolTipText
        // returns "" for null.
        activeToolTip = newToolTip
        toolTipText = getToolTipText(newToolTip)
    }

    // Map tooltips to their text
    private fun getToolTipText(tooltipIdentifier: TooltipIdentifier?): String {
        return when (tooltipIdentifier) {
            TooltipIdentifier.TANK_ORIENTATION -> "Tank level readings differ between horizontal and vertical tanks."
            TooltipIdentifier.TANK_SIZE -> "Please specify the full capacity of your tank, not the 80% fill level."
            TooltipIdentifier.TANK_QUANTITY -> "If you have multiple tanks connected through the same gauge, select the total number of tanks. If you have different sized tanks, select a quantity of 1 and enter a custom tank size that is equal to the total sum of all tank sizes."
            TooltipIdentifier.TANK_NOTIFICATIONS -> "Your tank monitor will send you notifications when these levels are breached."
            else -> ""
        }
    }

    // Helper function to show error message with a new ID
    fun showErrorMessage(message: String) {
        // The ID changes before the message, so both values are fresh when observers react to the
        // message.
        errorId.value = UUID.randomUUID().toString()
        errorMessage.value = message
    }

    // Helper function to clear error ID
    fun clearErrorId() {
        errorId.value = ""
        errorMessage.value = ""
    }

    // Function to validate the current step
    fun validateCurrentStep(): Boolean {
        // The when covers every enum entry with no else branch, so adding a step requires a branch
        // here. Steps mapped to true have no inputs to check. Each validator stops at its first
        // failing check, so only one message is shown at a time.
        return when (currentStep) {
            AddDeviceStep.ADD_DEVICE_START,
            AddDeviceStep.INSTALL_PREPARATION,
            AddDeviceStep.INSTALL_SENSOR_CONNECTION,
            AddDeviceStep.INSTALL_MOUNT,
            AddDeviceStep.INSTALL_ACTIVATE,
            AddDeviceStep.INSTALL_LIGHT_ON,
            AddDeviceStep.ENTER_USAGE_DETAILS,
            AddDeviceStep.ENTER_NOTIFICATIONS,
            AddDeviceStep.ADD_DEVICE_SUCCESS,
            AddDeviceStep.NOTIFY_TANK_LEVEL -> true

            AddDeviceStep.ENTER_INSTALL_TYPE -> validateInstallType()
            AddDeviceStep.ENTER_TANK_MONITOR_NAME -> validateTankMonitorName()
            AddDeviceStep.ENTER_TANK_DETAILS -> validateTankDetails()
            AddDeviceStep.ENTER_SUPPLIER_DETAILS -> validateSupplierDetails()
            AddDeviceStep.ENTER_PROPERTY_DETAILS -> validatePropertyDetails()
            AddDeviceStep.ENTER_TANK_ADDRESS -> validateTankAddress()
            AddDeviceStep.ENTER_DEVICE_ID -> validateDeviceId()
            AddDeviceStep.ENTER_DEVICE_AUTH -> validateDeviceAuth()
        }
    }

    private fun validateInstallType(): Boolean {
        // Installation type is checked before fuel type, so the user is told about the first
        // missing field only.
        if (installationType.isEmpty()) {
            showErrorMessage("Please select an installation type.")
            return false
        }
        if (fuelType.isEmpty()) {
            showErrorMessage("Please select a fuel type.")
            return false
        }
        return true
    }

    private fun validateTankMonitorName(): Boolean {
        if (deviceName.isEmpty()) {
            showErrorMessage("Please enter a device name.")
            return false
        }
        return true
    }

    private fun validateTankDetails(): Boolean {
        if (tankOrientation.isEmpty()) {
            showErrorMessage("Please enter a tank orientation type.")
            return false
        }
        if (tankUnits.isEmpty()) {
            showErrorMessage("Please enter your preferred units.")
            return false
        }
        if (tankSize.isEmpty()) {
            showErrorMessage("Please enter your tank size.")
            return false
        }
        // The empty check above runs first so blank input gets its own message; input like "abc"
        // fails here instead.
        if (tankSize.toDoubleOrNull() == null) {  // Ensure it's a valid number
            showErrorMessage("Please enter a valid numeric value for tank size.")
            return false
        }
        // Quantity is only checked for presence here; its integer parse happens later in
        // pairDevice.
        if (tankQuantity.isEmpty()) {
            showErrorMessage("Please enter your tank quantity.")
            return false
        }
        return true
    }

    private fun validateSupplierDetails(): Boolean {
        // Both fields are prefilled on the non-propane path of nextStep (ownership "Own"), but
        // this validator only runs when the flow reaches ENTER_SUPPLIER_DETAILS.
        if (tankOwnership.isEmpty()) {
            showErrorMessage("Please indicate if you own or lease your tank.")
            return false
        }
        if (tankSupplier.isEmpty()) {
            showErrorMessage("Please indicate your primary supplier.")
            return false
        }
        return true
    }

    private fun validatePropertyDetails(): Boolean {
        if (propertyType.isEmpty()) {
            showErrorMessage("Please indicate your property type or select \"Other\" if you prefer not to respond.")
            return false
        }
        if (propertyOwnership.isEmpty()) {
            showErrorMessage("Please indicate your property ownership type or select \"Other\" if you prefer not to respond.")
            return false
        }
        // Check if propertySize is a valid number
        if (propertySize.toDoubleOrNull() == null) {
            showErrorMessage("Please enter a valid numeric value for property size.")
            return false
        }
        return true
    }

    private fun validateTankAddress(): Boolean {
        if (tankStreetAddress.isEmpty()) {
            showErrorMessage("Street address is required.")
            return false
        }
        if (tankCityAddress.isEmpty()) {
            showErrorMessage("City is required.")
            return false
        }
        // The ZIP check runs before the country check, and isValidZipCode returns false for any
        // country other than the three it knows, so an unsupported country shows the ZIP/country
        // message rather than "Invalid country."
        if (!isValidState(tankStateAddress)) {
            showErrorMessage("Invalid state.")
            return false
        }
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

    // Validate if the state is a known region
    private fun isValidState(state: String): Boolean {
        // Accepts the state only if it appears in the list returned by
        // RegionProvider.allRegions().
        val stateList = RegionProvider.allRegions()
        return stateList.contains(state)
    }

    // Validate if the country is a known country
    private fun isValidCountry(country: String): Boolean {
        val countryList = CountryProvider.allCountries()
        return countryList.contains(country)
    }

    // Validate if the ZIP code matches the format for the given country
    private fun isValidZipCode(zipCode: String, country: String): Boolean {
        // The country is matched by its full English name. All patterns are anchored, so
        // "12345-6789" passes for the United States but fails for Mexico. For Canada exactly one
        // space is required, so "K1A 0B1" passes and "K1A0B1" fails.
        return when (country) {
            "United States" -> {
                // Validate US ZIP code (e.g., 12345 or 12345-6789)
                val usZipPattern = Pattern.compile("^\\d{5}(-\\d{4})?$")
                usZipPattern.matcher(zipCode).matches()
            }
            "Mexico" -> {
                // Validate Mexico postal code (e.g., 12345)
                val mxZipPattern = Pattern.compile("^\\d{5}$")
                mxZipPattern.matcher(zipCode).matches()
            }
            "Canada" -> {
                // Validate Canadian postal code (e.g., A1A 1A1)
                val caPostalPattern = Pattern.compile("^[A-Za-z]\\d[A-Za-z] \\d[A-Za-z]\\d\$")
                caPostalPattern.matcher(zipCode).matches()
            }
            else -> false
        }
    }

    private fun validateDeviceId(): Boolean {
        // Accepts the 8-4-4-4-12 hex UUID layout in either letter case; the empty check comes
        // first so blank input gets a clearer message.
        val deviceIdRegex = Regex("^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$")

        return when {
            deviceId.isEmpty() -> {
                showErrorMessage("Device ID cannot be empty")
                false
            }
            !deviceIdRegex.matches(deviceId) -> {
                showErrorMessage("Invalid Device ID.")
                false
            }
            else -> true
        }
    }

    private fun validateDeviceAuth(): Boolean {
        // A plain string comparison, so letter case and surrounding spaces must match what the
        // server returned.
        return if (deviceAuthCode != inputDeviceAuthCode) {
            showErrorMessage("Invalid device authentication code.")
            false
        } else {
            true
        }
    }

    // Handle usage type selection
    private fun selectUsageType(name: String, isSelected: Boolean) {
        // Every entry whose name matches gets the new flag; an unknown name leaves the list
        // unchanged but still assigns a new list.
        usageTypes = usageTypes.map {
            if (it.name == name) it.copy(isSelected = isSelected) else it
        }
    }

    // Function to proceed to next step
    fun nextStep(appState: AppState) {
        // Declaration order of the enum is the default flow. For example, at
        // ENTER_TANK_MONITOR_NAME (index 7) the default branch moves to ENTER_TANK_DETAILS (index
        // 8).
        val steps = AddDeviceStep.entries

        val currentIndex = steps.indexOf(currentStep)

        // Refreshed before the coroutine starts, so pairDevice uses the credentials from the
        // latest call.
        userId = appState.userModel.userData.userId ?: ""
        idToken = appState.userModel.userData.idToken

        // The step changes inside a coroutine, after any network call finishes. nextStep does not
        // call validateCurrentStep itself.
        viewModelScope.launch {
            when (currentStep) {
                AddDeviceStep.ENTER_TANK_DETAILS -> {
                    // If propaneApp is false, skip to ENTER_NOTIFICATIONS
                    if (!StringConstants.propaneApp) {
                        // Set defaults for the skipped steps
                        tankOwnership = "Own"
                        // Non-propane apps skip the supplier, usage and property steps (indices 9
                        // to 11). These defaults fill the fields those steps would set, and
                        // "Other" is marked as the only usage type this call selects.
                        tankSupplier = ""
                        propertyType = "Other"
                        propertyOwnership = "Other"
                        propertySize = "0"
                        selectUsageType("Other", true)

                        // Set to skip directly to ENTER_NOTIFICATIONS
                        currentStep = AddDeviceStep.ENTER_NOTIFICATIONS
                    } else {
                        // If propaneApp is true, proceed with the default flow to ENTER_SUPPLIER_DETAILS
                        currentStep = AddDeviceStep.entries.toTypedArray()[currentIndex + 1]
                    }
                }
                AddDeviceStep.ENTER_DEVICE_ID -> {
                    // On failure the step stays at ENTER_DEVICE_ID; the lookup has already shown
                    // its own error.
                    if (getDeviceAuthCodeAndProducts(appState)) {
                        currentStep = AddDeviceStep.ENTER_DEVICE_AUTH
                    }
                }
                // If neither license condition holds, nothing happens here: the step stays the
                // same and no message is shown.
                AddDeviceStep.ENTER_DEVICE_AUTH -> {
                    // Only pair when the license is unlimited or active
                    if (deviceLicense == "Unlimited" || deviceLicenseStatus == "Active") {
                        // Attempt to pair the device
                        if (pairDevice()) {
                            // If successful, move to success screen
                            currentStep = AddDeviceStep.ADD_DEVICE_SUCCESS
                        } else {
                            // pairDevice already shows its own message on an exception, and this
                            // call replaces it, so this text is the one displayed.
                            showErrorMessage("Error pairing device. Please try again.")
                        }
                    }
                }
                else -> {
                    // Proceed with the default step transition
                    currentStep = AddDeviceStep.entries.toTypedArray()[currentIndex + 1]
                }
            }
        }
    }

    fun previousStep(appState: AppState) {
        val steps = AddDeviceStep.entries

        val currentIndex = steps.indexOf(currentStep)
        var targetStep: AddDeviceStep

        // At index 0 (ADD_DEVICE_START) the user leaves the flow for Home, and currentStep keeps
        // its value.
        targetStep = if (currentIndex > 0) {
            steps[currentIndex - 1]
        } else {
            // At the first step, leave the flow
            appState.fadeToWhiteAndNavigate(AppState.AppScreen.Home)
            return
        }

        // Handle special case: If you're at notifications and skipping tank details
        if (currentStep == AddDeviceStep.ENTER_NOTIFICATIONS && !StringConstants.propaneApp) {
            targetStep = AddDeviceStep.ENTER_TANK_DETAILS
        }

        // Handle special case: If the previous step is success, go back to device authentication while the license is active
        targetStep = if (targetStep == AddDeviceStep.ADD_DEVICE_SUCCESS) {
            if (deviceLicenseStatus == "Active") {
                AddDeviceStep.ENTER_DEVICE_AUTH
            } else {
                targetStep
            }
        } else {
            targetStep
        }

        currentStep = targetStep
    }

    // Function to navigate to home
    fun navigateToHome(appState: AppState) {
        Log.d("AddDeviceViewModel", "Navigating to Home")

        // The loading flag is raised before the coroutine starts on the main dispatcher, so the UI
        // shows loading right away.
        isLoading = true
        viewModelScope.launch(Dispatchers.Main) {
            navigateToHomeSequence(appState)
        }
    }

    // This function retrieves the device authorization code and tank monitor product
    private suspend fun getDeviceAuthCodeAndProducts(appState: AppState): Boolean {
        // The finally block clears the flag on every exit, including the early returns and the
        // exception path.
        isLoading = true

        try {
            // Use the current device ID entered by the user
            val currentDeviceId = deviceId

            // Reads the credentials straight from appState. A null value makes the method return
            // false without showing any message.
            val userId = appState.userModel.userData.userId
            val idToken = appState.userModel.userData.idToken

            // Ensure userId and idToken are non-nullable before making the API call
            if (userId == null || idToken == null) {
                return false
            }

            // Fetch the device auth details and applicationType
            val deviceAuth = ApiManager.shared.getDeviceAuth(
                deviceId = currentDeviceId,
                userId = userId,
                idToken = idToken
            )

            // Assign deviceAuthCode, deviceLicense, deviceLicenseStatus, and applicationType from the device auth response
            this@AddDeviceViewModel.deviceAuthCode = deviceAuth.deviceAuth
            this@AddDeviceViewModel.deviceLicense = deviceAuth.deviceLicense
            this@AddDeviceViewModel.deviceLicenseExpiration = deviceAuth.deviceLicenseExpiration
            this@AddDeviceViewModel.deviceLicenseStatus = deviceAuth.deviceLicenseStatus
            this@AddDeviceViewModel.applicationType = deviceAuth.applicationType

            // Check if applicationType is in not expected applicationType
            if (StringConstants.appSource == "MyPropane" && applicationType != "Residential") {
                withContext(Dispatchers.Main) {
                    showCommercialDeviceError()
                }
                return false
            } else if (StringConstants.appSource == "CentriConnect" && applicationType != "Commercial") {
                withContext(Dispatchers.Main) {
                    showResidentialDeviceError()
                }
                return false
            }
            return true
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                showDeviceInfoError()
            }
            return false
        } finally {
            isLoading = false
        }
    }

    // This function pairs a device with the system
    private suspend fun pairDevice(): Boolean {
        isLoading = true

        // Returns true once the request is built and the post completes without throwing.
        return try {
            // Use the current device ID entered by the user
            val currentDeviceId = deviceId
            val currentUserId = userId
            val currentIdToken = idToken
            // Mapping usageTypes to their respective booleans based on their selection state
            val usageTypeMapping = mapOf(
                "Dryer" to "UsageTypeDryer",
                "Fireplace" to "UsageTypeFireplace",
                "Furnace" to "UsageTypeFurnace",
                "Gas Oven" to "UsageTypeGasOven",
                "Gas Stove" to "UsageTypeGasStove",
                "Generator" to "UsageTypeGenerator",
                "Industrial" to "UsageTypeIndustrial",
                "Pool Heat" to "UsageTypePoolHeat",
                "Water Heat" to "UsageTypeWaterHeat",
                "Other" to "UsageTypeOther"
            )

            // Filtering the list and checking if each usage type is selected (true) or not (false)
            val usageTypeMap =
                usageTypes.mapNotNull { usageType ->
                    usageTypeMapping[usageType.name]?.let {
                        it to usageType.isSelected
                    }
                }.toMap()

            // Create the request model
            val pairDeviceRequest = PairDeviceRequestModel(
                AppSource = StringConstants.appSource,
                DeviceName = deviceName,
                FirstLevelAlert = firstLevelAlert.toInt(),
                FuelType = fuelType,
                PropertyOwnership = propertyOwnership,
                PropertySize = propertySize.toDouble().toInt(),
                PropertyType = propertyType,
                SecondLevelAlert = secondLevelAlert.toInt(),
                TankCity = tankCityAddress,
                TankCountry = tankCountryAddress,
                TankInstallation = installationType,
                TankOrientation = tankOrientation,
                TankOwnership = tankOwnership,
                TankQuantity = tankQuantity.toInt(),
                TankSize = tankSize.toDouble().toInt(),
                TankSizeUnit = tankUnits,
                TankState = tankStateAddress,
                TankStreet = tankStreetAddress,
                TankSupplier = tankSupplier,
                TankZip = tankZipAddress,
                UsageTypeDryer = usageTypeMap["UsageTypeDryer"],
                UsageTypeFireplace = usageTypeMap["UsageTypeFireplace"],
                UsageTypeFurnace = usageTypeMap["UsageTypeFurnace"],
                UsageTypeGasOven = usageTypeMap["UsageTypeGasOven"],
                UsageTypeGasStove = usageTypeMap["UsageTypeGasStove"],
                UsageTypeGenerator = usageTypeMap["UsageTypeGenerator"],
                UsageTypeIndustrial = usageTypeMap["UsageTypeIndustrial"],
                UsageTypeOther = usageTypeMap["UsageTypeOther"],
                UsageTypePoolHeat = usageTypeMap["UsageTypePoolHeat"],
                UsageTypeWaterHeat = usageTypeMap["UsageTypeWaterHeat"],
                DeviceNotificationsEmail = deviceNotificationsEmail,
                DeviceNotificationsPush = deviceNotificationsPush
            )

            if (currentUserId != null && currentIdToken != null) {
                ApiManager.shared.postPairDevice(
                    deviceId = currentDeviceId,
                    pairDeviceModel = pairDeviceRequest,
                    userId = currentUserId,
                    idToken = currentIdToken
                )
            }

            true

        } catch (e: Exception) {
            // Returning false makes nextStep show its own pairing error, which replaces this
            // message.
            showErrorMessage("Failed to pair device. Please try again.")
            false
        } finally {
            isLoading = false
        }
    }

    // Enum representing the various steps in the device adding flow
    enum class AddDeviceStep {
        ADD_DEVICE_START,
        ENTER_INSTALL_TYPE,
        INSTALL_PREPARATION,
        INSTALL_SENSOR_CONNECTION,
        INSTALL_MOUNT,
        INSTALL_ACTIVATE,
        INSTALL_LIGHT_ON,
        ENTER_TANK_MONITOR_NAME,
        ENTER_TANK_DETAILS,
        ENTER_SUPPLIER_DETAILS,
        ENTER_USAGE_DETAILS,
        ENTER_PROPERTY_DETAILS,
        ENTER_NOTIFICATIONS,
        ENTER_TANK_ADDRESS,
        ENTER_DEVICE_ID,
        ENTER_DEVICE_AUTH,
        ADD_DEVICE_SUCCESS,
        NOTIFY_TANK_LEVEL;

        /**
         * Returns the fraction of the flow completed for each step; the when has no else, so a new
         * step needs a value here. ADD_DEVICE_SUCCESS and NOTIFY_TANK_LEVEL both report 1.
         */
        fun progress(): Float {
            return when (this) {
                ADD_DEVICE_START -> 0.05f
                ENTER_INSTALL_TYPE -> 0.10f
                INSTALL_PREPARATION -> 0.15f
                INSTALL_SENSOR_CONNECTION -> 0.20f
                INSTALL_MOUNT -> 0.25f
                INSTALL_ACTIVATE -> 0.30f
                INSTALL_LIGHT_ON -> 0.35f
                ENTER_TANK_MONITOR_NAME -> 0.40f
                ENTER_TANK_DETAILS -> 0.50f
                ENTER_SUPPLIER_DETAILS -> 0.60f
                ENTER_USAGE_DETAILS -> 0.70f
                ENTER_PROPERTY_DETAILS -> 0.75f
                ENTER_NOTIFICATIONS -> 0.80f
                ENTER_TANK_ADDRESS -> 0.85f
                ENTER_DEVICE_ID -> 0.90f
                ENTER_DEVICE_AUTH -> 0.95f
                ADD_DEVICE_SUCCESS -> 1f
                NOTIFY_TANK_LEVEL -> 1f
            }
        }
    }

    // Data class for usage type, used in a list to represent each usage type and its selection state
    data class UsageType(val name: String, var isSelected: Boolean)
}
