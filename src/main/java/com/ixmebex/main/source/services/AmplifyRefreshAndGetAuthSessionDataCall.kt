/*
 * Forces a refresh of the Cognito auth session and returns the user's sub and ID token as a pair.
 * Each half becomes null on its own when that part of the session failed. A failed fetch is logged
 * and rethrown.
 */
package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.auth.AuthException
import com.amplifyframework.auth.cognito.AWSCognitoAuthSession
import com.amplifyframework.auth.options.AuthFetchSessionOptions
import com.amplifyframework.auth.result.AuthSessionResult
import com.amplifyframework.kotlin.core.Amplify

internal suspend fun amplifyRefreshAndGetAuthSessionDataBody(): Pair<String?, String?> {
    return try {
        val fetchOptions = AuthFetchSessionOptions.builder().forceRefresh(true).build()
        // The cast assumes Cognito is the configured auth plugin. Any other session type throws
        // ClassCastException, which the generic catch below logs and rethrows.
        val session = Amplify.Auth.fetchAuthSession(fetchOptions) as AWSCognitoAuthSession

        val userId: String? = if (session.userSubResult.type == AuthSessionResult.Type.SUCCESS) {
            session.userSubResult.value
        } else {
            Log.e("AuthSession", "Failed to retrieve user sub: ${session.userSubResult.error}")
            null
        }

        val idToken: String? = if (session.userPoolTokensResult.type == AuthSessionResult.Type.SUCCESS) {
            session.userPoolTokensResult.value?.idToken
        } else {
            Log.e("AuthSession", "Failed to retrieve idToken: ${session.userPoolTokensResult.error}")
            null
        }

        // For example, if the sub succeeds but the tokens fail, the result is (sub, null), so
        // callers must null-check both halves.
        userId to idToken
    } catch (error: AuthException) {
        Log.e("AuthSession", "Fetch auth session failed: ${error.localizedMessage}", error)
        throw error
    } catch (error: Exception) {
        Log.e("AuthSession", "Unexpected error during fetchAuthSession: $error", error)
        throw error
    }
}
