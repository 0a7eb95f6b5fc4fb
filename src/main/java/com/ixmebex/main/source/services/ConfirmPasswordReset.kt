/*
 * Confirms a password reset through Amplify Auth with the user name, new password and verification
 * code, and logs the outcome.
 */
package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.auth.AuthException
import com.amplifyframework.kotlin.core.Amplify

internal suspend fun amplifyConfirmResetPasswordBody(username: String, newPassword: String, verificationCode: String) {
    try {
        Amplify.Auth.confirmResetPassword(username, newPassword, verificationCode)
        Log.i("AuthQuickstart", "Password reset confirmed")
    } catch (error: AuthException) {
        // on fail
        Log.e("AuthQuickstart", "Failed to confirm password reset", error)
        // Rethrown after logging so the caller sees the failure. Exceptions other than
        // AuthException are not caught here and propagate unlogged.
        throw error
    }
}
