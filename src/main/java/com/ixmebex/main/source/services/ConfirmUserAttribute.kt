/*
 * Confirms the user's email attribute with a code through Amplify Auth. Success is only logged,
 * and every caught Exception is logged and rethrown.
 */
package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.auth.AuthException
import com.amplifyframework.auth.AuthUserAttributeKey
import com.amplifyframework.kotlin.core.Amplify

internal suspend fun amplifyConfirmAttributesBody(authCode: String) {
    try {
        Amplify.Auth.confirmUserAttribute(AuthUserAttributeKey.email(), authCode)
        Log.i("AuthDemo", "Confirmed user attribute with correct code.")
    } catch (error: AuthException) {
        // AuthException gets its own message so that a rejected code can be told apart in the log
        // from other failures; both branches rethrow.
        Log.e("AuthDemo", "Failed to confirm user attribute. Bad code?", error)
        throw error
    } catch (error: Exception) {
        Log.e("AuthDemo", "Failed to confirm user attribute.", error)
        throw error
    }

}
