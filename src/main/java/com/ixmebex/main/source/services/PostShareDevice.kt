/*
 * Shares one user's device with another user through an Amplify REST POST that carries no body.
 * The path holds the owner and the device, and the query string names the recipient and the
 * business. The result is true, or the logged exception is rethrown.
 */
package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.api.ApiException
import com.amplifyframework.api.rest.RestOptions
import com.amplifyframework.kotlin.core.Amplify
import com.ixmebex.main.source.resources.constants.StringConstants

suspend fun postShareDeviceBody(sharedUserId: String, userId: String, deviceId : String, idToken: String): Boolean {
    return try {
        // The recipient id is sent as a query parameter rather than in the path, together with the
        // business id taken from StringConstants.
        val queryParams = mapOf(
            "shared_user_id" to sharedUserId,
            "business_id" to StringConstants.businessId
        )

        val restOptions = RestOptions.builder()
            .addPath("/mypropane/$userId/share-device/$deviceId")
            .addHeader("Authorization", idToken)
            .addQueryParameters(queryParams)
            .build()

        Amplify.API.post(restOptions).requireSuccess()
        Log.i("ApiDemo", "Device shared successfully")
        true
    } catch (error: ApiException) {
        Log.e("ApiDemo", "Failed to share device: ${error.localizedMessage}", error)
        throw error
    } catch (e: Exception) {
        Log.e("ApiDemo", "Unexpected error: $e", e)
        throw e
    }
}
