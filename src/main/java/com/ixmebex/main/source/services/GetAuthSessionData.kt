/*
 * Reads the Cognito user sub and ID token from the current Amplify auth session and returns them
 * as a pair. Each value is checked on its own, so a failed sub still lets the token through and
 * the reverse; a failed part is logged and becomes null. A failed fetch is logged and rethrown.
 */
package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.auth.AuthException
import com.amplifyframework.auth.cognito.AWSCognitoAuthSession
import com.amplifyframework.auth.result.AuthSessionResult
import com.amplifyframework.kotlin.core.Amplify

internal suspend fun amplifyGetAuthSessionDataBody() : Pair<String?, String?> {
    return try{
        // The cast expects a Cognito session; any other session type throws ClassCastException,
        // which the generic Exception branch logs and rethrows.
        val session = Amplify.Auth.fetchAuthSession() as AWSCognitoAuthSession
        val userSub = if (session.userSubResult.type == AuthSessionResult.Type.SUCCESS) {
            session.userSubResult.value
        } else {
            Log.e("AuthSession", "Failed to retrieve user sub: ${session.userSubResult.error}")
            null
        }

        val idToken = if (session.userPoolTokensResult.type == AuthSessionResult.Type.SUCCESS) {
            // Also null when the tokens result succeeds but holds no value.
            session.userPoolTokensResult.value?.idToken
        } else {
            Log.e("AuthSession", "Failed to retrieve idToken: ${session.userPoolTokensResult.error}")
            null
        }
        // First is the sub, second the ID token; a session with a sub but failed tokens gives
        // (sub, null).
        Pair(userSub, idToken)

    } catch (error: AuthException){
        Log.e("AuthSession", "Fetch auth session failed: ${error.localizedMessage}", error)
        throw error
    } catch (error: Exception) {
        Log.e("AuthSession", "Unexpected error during fetchAuthSession: $error", error)
        throw error
    }


}
