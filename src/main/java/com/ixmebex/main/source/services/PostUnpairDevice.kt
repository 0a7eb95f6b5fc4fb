/*
 * Asks the backend to unpair one device from a user by POSTing to a path built from both ids, with
 * idToken as the raw Authorization header value.
 */
package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.api.ApiException
import com.amplifyframework.api.rest.RestOptions
import com.amplifyframework.kotlin.core.Amplify

suspend fun postUnpairDeviceBody(userId: String, deviceId: String, idToken: String): Boolean {
    try {
        val request = RestOptions.builder()
            .addPath("/mypropane/${userId}/unpair-device/${deviceId}")
            .addHeader("Authorization", idToken)
            .build()

        Amplify.API.post(request).requireSuccess()
        Log.i("ApiDemo", "Device unpaired successfully")
    } catch (error: ApiException) {
        Log.e("ApiDemo", "Failed to unpair device: ${error.localizedMessage}", error)
        throw error
    } catch (error: Exception) {
        Log.e("ApiDemo", "Unexpected error: ${error}", error)
        throw error
    }
    // Reached only on success; every failure is rethrown, so the result is never false.
    return true
}
