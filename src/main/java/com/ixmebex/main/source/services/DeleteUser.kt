/*
 * Deletes the current user through Amplify Auth and logs the result.
 */
package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.auth.AuthException
import com.amplifyframework.kotlin.core.Amplify

internal suspend fun amplifyDeleteUserBody(): Int{
    // Errors are logged and rethrown, so the caller sees a failed deletion.
    return try {
        Amplify.Auth.deleteUser()
        // As the last expression in try, Log.i's return value is what the function returns, so the
        // Int reflects logging, not the deletion.
        Log.i("AuthDemo", "Successfully deleted user")
    } catch (error: AuthException) {
        Log.e("AuthDemo", "Delete user failed with error: " + error.localizedMessage, error)
        throw error
    } catch (error: Exception){
        Log.e("AuthDemo", "Unexpected error: $error", error)
        throw error
    }
}
