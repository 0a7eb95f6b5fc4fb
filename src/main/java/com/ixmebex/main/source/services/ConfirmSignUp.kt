/*
 * Confirms a sign-up with the email and code through Amplify Auth. It logs whether sign-up is
 * complete, and logs then rethrows any failure.
 */
package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.auth.AuthException
import com.amplifyframework.kotlin.core.Amplify

internal suspend fun amplifyConfirmSignUpBody(email: String, authCode: String): Int {
    try {
        val result = Amplify.Auth.confirmSignUp(email, authCode)
        // The Int returned is Log.i's return value, not a sign-up status; completion appears only
        // in the log text.
        return Log.i("AuthQuickstart", "Confirm sign up result completed: ${result.isSignUpComplete()}")
    } catch (error: AuthException) {
        Log.e("AuthQuickstart", "An error occurred while confirming sign up", error)
        throw error
    } catch (error: Exception) {
        Log.e("AuthQuickstart", "Unexpected error occurred during confirm sign-up", error)
        throw error
    }
}
