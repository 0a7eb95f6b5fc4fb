/*
 * Asks the backend to delete a user by POSTing, with no body, to a path built from userId, with
 * idToken as the raw Authorization header.
 */
package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.api.ApiException
import com.amplifyframework.api.rest.RestOptions
import com.amplifyframework.kotlin.core.Amplify

suspend fun postUserDeleteBody(userId: String, idToken: String): Boolean {
    try {
        val request = RestOptions.builder()
            .addPath("/mypropane/${userId}/user-delete")
            .addHeader("Authorization", idToken)
            .build()

        Amplify.API.post(request).requireSuccess()
        Log.i("ApiDemo", "User deleted successfully")

    } catch (error: ApiException) {
        Log.e("ApiDemo", "Failed to delete user: ${error.localizedMessage}", error)
        throw error
    } catch (error: Exception) {
        Log.e("ApiDemo", "Unexpected error: ${error}", error)
        throw error
    }
    // Failure reaches callers only as an exception; true is the sole return value.
    return true
}
