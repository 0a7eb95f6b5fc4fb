/*
 * Stamps the supplied UserData with this device's details before it is synced: a device type from
 * the build model and Android release, the current timestamp, the push-notification setting from
 * DataManager and an FCM token. The token is fetched only when the cached
 * StringConstants.gcmDeviceTokenString is empty, and it is then cached there. The token is
 * registered with Amplify push notifications before the fields are written.
 */
package com.ixmebex.main.source.services

import android.os.Build
import android.util.Log
import com.amplifyframework.kotlin.core.Amplify
import com.ixmebex.main.source.models.data_models.UserData
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.resources.constants.StringConstants
import com.ixmebex.main.source.utilities.TimestampUtility
import kotlinx.coroutines.CoroutineScope

internal class SyncUserDataWithDeviceLambda(
    private val appState: AppState,
    private val manager: DataManager,
    private val userData: UserData
) : suspend (CoroutineScope) -> UserData {

    override suspend fun invoke(scope: CoroutineScope): UserData {
        val context = appState.appContext
        val deviceName = Build.MODEL
        val androidVersion = Build.VERSION.RELEASE
        val timestamp = TimestampUtility.getCurrentTimestamp()
        var deviceToken = StringConstants.gcmDeviceTokenString
        val notificationsEnabled = manager.isPushNotificationsEnabled(context)
        // Fetch and cache an FCM token when none is stored yet
        deviceToken = if (deviceToken.isEmpty()) {
            // The token is stored and then read back, so deviceToken holds the cached value (empty
            // when no token could be fetched).
            StringConstants.gcmDeviceTokenString = manager.fetchFcmToken() ?: ""
            StringConstants.gcmDeviceTokenString
        } else {
            deviceToken
        }

        try {
            // A failed registration is only logged, so the user data is still updated.
            Amplify.Notifications.Push.registerDevice(
                deviceToken
            )
        } catch (error: Exception) { Log.e("DataManager", "Failed to registerDevice due to $error") }

        userData.apply {
            appSource = StringConstants.appSource
            appVersion = StringConstants.getAppVersion(context)
            userPNS = StringConstants.appPNS
            // A model "M1" on release "14" gives "M1 14".
            userDeviceType = "$deviceName $androidVersion"
            userDeviceToken = deviceToken
            lastAccessTimestamp = timestamp
            userNotificationsPush = notificationsEnabled
        }

        // The same instance given to the constructor is changed in place and returned.
        return userData
    }
}
