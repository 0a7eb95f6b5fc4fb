/*
 * Starts a password reset for username and returns Amplify's reset result after logging it. An
 * AuthException is logged and rethrown unchanged, so the caller handles every failure.
 */
package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.auth.AuthException
import com.amplifyframework.auth.result.AuthResetPasswordResult
import com.amplifyframework.kotlin.core.Amplify

internal suspend fun amplifyResetPasswordBody(username: String): AuthResetPasswordResult {
    try{
        val result = Amplify.Auth.resetPassword(username)
        Log.i("AuthQuickstart", "Password reset OK: $result")
        return result;
    }
    catch (e: AuthException) {
        Log.e("AuthQuickstart", "Password reset failed", e)
        throw e
    }
}
