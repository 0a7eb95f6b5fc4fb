/*
 * Bundles one filled instance of each model and service for previews: the sample user, business
 * and devices, an online network state and the preview preferences.
 */
package com.ixmebex.main.source.resources.previews

import android.content.Context
import com.ixmebex.main.source.models.data_models.BusinessModel
import com.ixmebex.main.source.models.data_models.UserDevicesModel
import com.ixmebex.main.source.models.data_models.UserModel
import com.ixmebex.main.source.resources.constants.StringConstants

/**
 * The parts an AppState is built from, filled with the preview samples. StringConstants.context
 * must be set first.
 */
class AppDependencyRegistry(val context: Context = StringConstants.context) {
    /**
     * Each property is built when the registry is constructed, so every new registry holds its own
     * models rather than shared ones.
     */
    val userModel = UserModel().apply { updateUserModel(UserPreview.mockUserData) }
    val businessModel = BusinessModel().apply { updateBusinessModel(BusinessPreview.mockBusinessData) }
    val userDevicesModel = UserDevicesModel().apply { updateDevices(UserDevicePreview.mockUserDevices) }
    val networkManager = NetworkManagerPreview(context).apply { setNetworkStatus(true) }
    val preferencesManager = MockPreferencesManager()
}
