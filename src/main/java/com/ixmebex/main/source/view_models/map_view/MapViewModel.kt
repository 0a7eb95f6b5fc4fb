/*
 * Handles a location-services toggle by writing the new value into the shared user model, then
 * asking DataManager to sync user data in the background.
 */
package com.ixmebex.main.source.view_models.map_view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixmebex.main.source.models.data_models.UserModel
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.services.DataManager
import kotlinx.coroutines.launch

class MapViewModel : ViewModel() {
    fun onLocationServicesToggled(appState: AppState, userModel: UserModel, newValue: Boolean) {
        // Replaces userData with a copy that differs only in enableLocationServices.
        userModel.userData = userModel.userData.copy(enableLocationServices = newValue)

        // The sync runs in viewModelScope, so this function returns before it finishes, and it is
        // cancelled if the view model is cleared.
        viewModelScope.launch {
            DataManager.shared.syncUserDataWithCloud(appState)
        }
    }
}
