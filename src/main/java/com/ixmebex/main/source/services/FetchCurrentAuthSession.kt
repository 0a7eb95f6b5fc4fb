/*
 * Fetches the current Amplify auth session and logs whether the user is signed in, without passing
 * the session or a failure to the caller.
 */
package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.auth.AuthException
import com.amplifyframework.kotlin.core.Amplify

internal suspend fun amplifyFetchCurrentAuthSessionBody() : Int {
    // The try is an expression here. On success its value is Log.i's result, and on failure the
    // catch branch's Log.e result, so errors never reach the caller.
    return try {
        val session = Amplify.Auth.fetchAuthSession()
        Log.i("AuthSession", "Is user signed in: ${session.isSignedIn}")

    } catch (error: AuthException) {
        Log.e("AuthSession", "Fetch session failed with error: ${error.localizedMessage}", error)
    } catch (error: Exception) {
        Log.e("AuthSession", "Unexpected error during fetchAuthSession: $error", error)
    }
}
