/*
 * Asks Amplify to resend the sign-up confirmation code for username and returns nothing on
 * success. An AuthException is logged at info level and rethrown.
 */
package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.auth.AuthException
import com.amplifyframework.kotlin.core.Amplify

internal suspend fun amplifyResendCodeBody(username: String) {
    try {
        Amplify.Auth.resendSignUpCode(username)

        Log.i("AuthQuickstart", "Confirmation code reset confirmed.")
    } catch (error: AuthException) {

        Log.i("AuthQuickstart", "Error during confirmation code resend: $error")
        throw error
    }
}
