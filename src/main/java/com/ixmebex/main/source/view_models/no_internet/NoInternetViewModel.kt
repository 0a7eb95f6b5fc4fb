/*
 * Rechecks connectivity on request and moves to the splash screen with a fade once a connection is
 * found. isCheckingConnection is true while a check runs, so a screen can show progress or block
 * repeat taps.
 */
package com.ixmebex.main.source.view_models.no_internet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.services.NetworkManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NoInternetViewModel : ViewModel() {
    private val _isCheckingConnection = MutableStateFlow(false)
    val isCheckingConnection: StateFlow<Boolean> = _isCheckingConnection

    fun checkInternetConnection(appState: AppState, networkManager: NetworkManager) {
        viewModelScope.launch {
            // Each call launches its own coroutine, so overlapping calls share this one flag.
            _isCheckingConnection.value = true

            // Update the connection status
            networkManager.updateConnectionStatus()

            // Delay for a moment
            delay(1000)

            // Check if connected
            val isConnected = withContext(Dispatchers.IO) {
                // Reads the flow's current value after the one-second pause.
                networkManager.isConnected.value
            }

            // When still offline, nothing navigates and the flag is simply cleared so the user can
            // retry.
            if (isConnected) {
                withContext(Dispatchers.Main) {
                    appState.fadeToWhiteAndNavigate(AppState.AppScreen.SplashScreen)
                }
            }

            // Cleared after navigating too.
            _isCheckingConnection.value = false
        }
    }
}
