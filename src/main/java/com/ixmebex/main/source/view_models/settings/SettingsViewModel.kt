/*
 * Keeps the settings screen's current sub-page in Compose state and maps back presses and menu
 * choices to app navigation. previousStep returns ABOUT or LEGAL to the menu and leaves for Home
 * only from the menu itself. Each navigate method starts a main-thread coroutine that calls
 * fadeToWhiteAndNavigate, waits three seconds, then resets currentStep to SETTINGS_MENU.
 */
package com.ixmebex.main.source.view_models.settings

import android.util.Log
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixmebex.main.source.navigation.AppState
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SettingsViewModel : ViewModel() {
    /**
     * A fresh random UUID string is chosen for each ViewModel instance.
     */
    var errorId by mutableStateOf(UUID.randomUUID().toString())
    var direction by mutableStateOf(1)

    enum class SettingsStep {
        SETTINGS_MENU,
        ABOUT,
        LEGAL
    }

    /**
     * Compose state, so composables reading it recompose whenever the step changes.
     */
    var currentStep by mutableStateOf(SettingsStep.SETTINGS_MENU)

    fun previousStep(appState: AppState) {
        when (currentStep) {
            SettingsStep.SETTINGS_MENU -> {
                navigateToHome(appState)
            }
            SettingsStep.ABOUT -> currentStep = SettingsStep.SETTINGS_MENU
            SettingsStep.LEGAL -> currentStep = SettingsStep.SETTINGS_MENU
        }
    }

    private fun navigateToHome(appState: AppState) {
        Log.d("SettingsViewModel", "Navigating to Home")
        viewModelScope.launch(Dispatchers.Main) { // Run on the main thread
            appState.fadeToWhiteAndNavigate(AppState.AppScreen.Home)
            // If the ViewModel is cleared during this wait, viewModelScope cancels the coroutine
            // and the step is not reset.
            delay(3000L)
            currentStep = SettingsStep.SETTINGS_MENU
        }
    }

    fun navigateToAccount(appState: AppState) {
        Log.d("SettingsViewModel", "Navigating to Account")
        viewModelScope.launch(Dispatchers.Main) { // Run on the main thread
            appState.fadeToWhiteAndNavigate(AppState.AppScreen.Account)
            delay(3000L)
            currentStep = SettingsStep.SETTINGS_MENU
        }
    }

    fun navigateToSupport(appState: AppState) {
        Log.d("SettingsViewModel", "Navigating to Support")
        viewModelScope.launch(Dispatchers.Main) { // Run on the main thread
            appState.fadeToWhiteAndNavigate(AppState.AppScreen.Support)
            delay(3000L)
            currentStep = SettingsStep.SETTINGS_MENU
        }
    }
}
