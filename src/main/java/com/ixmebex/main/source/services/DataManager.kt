package com.ixmebex.main.source.services

import android.content.Context
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.ixmebex.main.source.models.data_models.UserData
import com.ixmebex.main.source.models.data_models.UserDeviceData
import com.ixmebex.main.source.models.data_models.UserDevicesModel
import com.ixmebex.main.source.navigation.AppState
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.tasks.await

/**
 * The data flows several screens share. Like ApiManager, shared is the only instance and each call
 * goes to the class or function holding its body.
 */
class DataManager private constructor() {

    companion object {
        val shared: DataManager by lazy { DataManager() }
    }

    /**
     * Throws when the device list can't be fetched; a device whose telemetry fails is only logged.
     */
    suspend fun fetchDevicesAndTelemetry(userId: String, idToken: String, userDevicesModel: UserDevicesModel) {
        FetchDevicesAndTelemetryAction(userId, idToken, userDevicesModel)()
    }

    fun isPushNotificationsEnabled(context: Context): Boolean? =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * Any failure gives null, so callers must treat the token as optional.
     */
    suspend fun fetchFcmToken(): String? {
        return try {
            FirebaseMessaging.getInstance().token.await()
        } catch (e: Exception) {
            Log.e("DataManager", "Error fetching FCM token", e)
            null
        }
    }

    /**
     * Sends the user data to the cloud and saves it locally; false on any failure.
     */
    suspend fun syncUserDataWithCloud(appState: AppState): Boolean =
        FetchUserCredentialsAction(appState, SyncUserDataWithCloudLambda(appState))()

    /**
     * Fills in this device's fields (app version, push token, device type, access time) and registers
     * the push token.
     */
    suspend fun syncUserDataWithDevice(appState: AppState, userData: UserData): UserData =
        coroutineScope { SyncUserDataWithDeviceLambda(appState, this@DataManager, userData)(this) }

    /**
     * Sends one device's settings to the cloud; false on any failure.
     */
    suspend fun syncUserDeviceDataWithCloud(appState: AppState, device: UserDeviceData): Boolean {
        val deviceId = device.deviceId ?: return false
        return FetchUserCredentialsAction(appState, SyncUserDeviceDataWithCloudLambda(device, deviceId))()
    }
}
