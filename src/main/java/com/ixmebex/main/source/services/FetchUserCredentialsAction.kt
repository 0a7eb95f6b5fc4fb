/*
 * Gets a user id and id token for an action, using those in the user model or, when either is
 * missing, asking the auth session and refreshing the user model before running the action. The
 * result is the action's own result, or false when no credentials are found or anything throws.
 */
package com.ixmebex.main.source.services

import android.util.Log
import com.ixmebex.main.source.navigation.AppState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs an action with the user's credentials, loading them from the auth session when they are missing.
 */
class FetchUserCredentialsAction(
    private val appState: AppState,
    private val performAction: suspend (userId: String, idToken: String) -> Boolean
) {
    suspend operator fun invoke(): Boolean {
        return try {
            val userId = appState.userModel.userData.userId
            val idToken = appState.userModel.userData.idToken

            // userId may be null, but idToken is only checked for being empty.
            if (userId.isNullOrEmpty() || idToken.isEmpty()) {
                // These names shadow the model's values inside this branch.
                val (userId, idToken) = ApiManager.shared.amplifyGetAuthSessionData()
                if (!userId.isNullOrEmpty() && !idToken.isNullOrEmpty()) {
                    val userData = ApiManager.shared.getUserData(userId, idToken)

                    // The model is refreshed before the action runs, so the action sees the newly
                    // loaded user data.
                    withContext(Dispatchers.Main) {
                        appState.userModel.updateUserModel(userData)
                    }

                    performAction(userId, idToken)
                } else {
                    false
                }
            } else {
                performAction(userId, idToken)
            }
        } catch (e: Exception) {
            // Every exception, including one thrown by performAction, becomes false here rather
            // than propagating.
            Log.e("DataManager", "Error fetching user credentials: ${e.message}")
            false
        }
    }
}
