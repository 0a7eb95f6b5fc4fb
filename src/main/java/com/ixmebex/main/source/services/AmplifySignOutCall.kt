/*
 * Performs a global sign-out and only logs the outcome: complete, partial with each error that is
 * present, or failed. The function returns Unit for every outcome, so a caller cannot tell from
 * this call whether sign-out succeeded.
 */
package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.auth.cognito.result.AWSCognitoAuthSignOutResult
import com.amplifyframework.auth.options.AuthSignOutOptions
import com.amplifyframework.kotlin.core.Amplify

/**
 * Signs out of the Cognito user pool with a global sign-out,
 * which also signs the user out on other devices.
 * */
internal suspend fun amplifySignOutBody(){
    val options = AuthSignOutOptions.builder()
        .globalSignOut(true)
        .build()

    val signOutResult = Amplify.Auth.signOut(options)

    // On a partial sign-out, each of the three error fields is checked separately, so several of
    // them may be logged for one call. A failed sign-out's exception is logged, not thrown.
    when (signOutResult) {
        is AWSCognitoAuthSignOutResult.CompleteSignOut -> {
            Log.i("AuthSignOut", "Sign out complete.")
        }
        is AWSCognitoAuthSignOutResult.PartialSignOut -> {
            Log.e("AuthSignOut", "Partial sign out. Some issues occurred.")
            signOutResult.revokeTokenError?.let {
                Log.e("AuthSignOut", "Revoke token error.")
            }
            signOutResult.globalSignOutError?.let {
                Log.e("AuthSignOut", "Global sign out error.")
            }
            signOutResult.hostedUIError?.let {
                Log.e("AuthSignOut", "Hosted UI error.")
            }
        }
        is AWSCognitoAuthSignOutResult.FailedSignOut -> {
            Log.e("AuthSignOut", "Sign out failed with error: ${signOutResult.exception.localizedMessage}")
        }
        else -> {
            Log.e("AuthSignOut", "Global sign out error.")
        }
    }
}
