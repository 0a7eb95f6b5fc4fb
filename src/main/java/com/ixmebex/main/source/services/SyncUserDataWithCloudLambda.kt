/*
 * Builds an update request from the user data held in AppState and sends it through
 * ApiManager.shared.putUpdateUser with the caller's user id and ID token. On success it writes
 * that same user data to the private "UserData" shared preferences through PreferencesManager. The
 * class is a suspend function type, so callers run it like a function inside a coroutine. A false
 * response and any exception both end in false.
 */
package com.ixmebex.main.source.services

import android.content.Context
import android.util.Log
import com.ixmebex.main.source.models.request_models.UpdateUserRequestModel
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.resources.constants.StringConstants

/**
 * Sends the in-memory user data to the cloud for the given user id and ID token. It returns true only when the
 * server accepts the update and the local copy is saved.
 */
internal class SyncUserDataWithCloudLambda(
    private val appState: AppState
) : suspend (String, String) -> Boolean {

    override suspend fun invoke(userId: String, idToken: String): Boolean {
        return try {
            // Read once, so the object sent to the server is the same one saved afterwards.
            val userData = appState.userModel.userData
            // AppVersion falls back to the version read from the app context when the stored one
            // is null; the other fields are copied from userData unchanged.
            val response = ApiManager.shared.putUpdateUser(
                UpdateUserRequestModel(
                    AppSource = StringConstants.appSource,
                    AppVersion = userData.appVersion ?: StringConstants.getAppVersion(appState.appContext),
                    BusinessID = StringConstants.businessId,
                    LastAccessTimestamp = userData.lastAccessTimestamp,
                    UserCity = userData.userCity,
                    UserCountry = userData.userCountry,
                    UserDeviceToken = userData.userDeviceToken,
                    UserDeviceType = userData.userDeviceType,
                    UserEmail = userData.userEmail,
                    UserFirst = userData.userFirst,
                    UserLast = userData.userLast,
                    UserNotificationsEmail = userData.userNotificationsEmail,
                    UserNotificationsPush = userData.userNotificationsPush,
                    UserPhone = userData.userPhone,
                    UserPNS = userData.userPNS,
                    UserState = userData.userState,
                    UserStreet = userData.userStreet,
                    UserZip = userData.userZip,
                    EnableLocationServices = userData.enableLocationServices,
                ),
                userId,
                idToken
            )

            if (response) {
                // A new PreferencesManager is built on each successful sync; nothing is saved when
                // the server rejects the update.
                val sharedPref = appState.appContext.getSharedPreferences("UserData", Context.MODE_PRIVATE)
                val preferencesManager = PreferencesManager(sharedPref)
                preferencesManager.saveUserData(userData)
                Log.i("DataManager", "User data synced with cloud and saved to preferences")
                true
            } else {
                Log.e("DataManager", "Failed to update user data in the cloud")
                false
            }
        } catch (e: Exception) {
            // The catch also covers the save, so an exception while writing preferences yields
            // false even after the server accepted the update.
            Log.e("DataManager", "Failed to sync user data with cloud: ${e.message}")
            false
        }
    }
}
