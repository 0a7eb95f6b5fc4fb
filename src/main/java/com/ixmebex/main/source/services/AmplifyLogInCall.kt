/*
 * Signs a user in through the Amplify Kotlin auth facade and returns the sign-in result whether or
 * not sign-in finished. An auth failure caused by a failed host lookup is rethrown as
 * ApiExceptions.NoInternetConnection, and every other AuthException is rethrown unchanged.
 */
package com.ixmebex.main.source.services

import android.util.Log
import aws.smithy.kotlin.runtime.http.HttpException
import com.amplifyframework.auth.AuthException
import com.amplifyframework.auth.result.AuthSignInResult
import com.amplifyframework.kotlin.core.Amplify
import java.net.UnknownHostException

internal suspend fun amplifyLogInBody(username: String, password: String): AuthSignInResult {
    return try {
        val signInResult = Amplify.Auth.signIn(username, password)

        // A false isSignedIn is not treated as an error, and the result is still returned so the
        // caller can inspect it.
        if (signInResult.isSignedIn) {
            Log.i("AuthQuickstart", "Sign in succeeded")
        } else {
            Log.e("AuthQuickstart", "Sign in not complete")
        }
        signInResult

    } catch (e: AuthException) {
        // A failed host lookup under the HTTP error means the device is offline
        if (e.cause is HttpException && e.cause?.cause is UnknownHostException) {
            Log.e("AuthQuickstart", "No internet connection detected", e)
            throw ApiExceptions.NoInternetConnection
        }
        throw e
    }
}
