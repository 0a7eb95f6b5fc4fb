/*
 * Sends updated data for one device of a user as a PUT to a path built from both ids, with the
 * request model as Gson JSON body and idToken as Authorization header.
 */
package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.api.ApiException
import com.amplifyframework.api.rest.RestOptions
import com.amplifyframework.kotlin.core.Amplify
import com.ixmebex.main.source.models.request_models.UpdateUserDeviceRequestModel
import com.google.gson.Gson

suspend fun putUpdateUserDeviceBody(
    userId: String,
    deviceId: String,
    idToken: String,
    updateUserDeviceRequestModel: UpdateUserDeviceRequestModel
): Boolean {
    try {
        val request = RestOptions.builder()
            .addPath("/mypropane/${userId}/update-device/${deviceId}")
            .addHeader("Authorization", idToken)
            .addBody(Gson().toJson(updateUserDeviceRequestModel).toByteArray())
            .build()

        // Any exception here skips the success log, is logged below and rethrown, so true is
        // returned only on success.
        Amplify.API.put(request).requireSuccess()
        Log.i("ApiDemo", "Device data updated successfully")

    } catch (error: ApiException) {
        Log.e("ApiDemo", "Failed to update device data: ${error.localizedMessage}", error)
        throw error
    } catch (error: Exception) {
        Log.e("ApiDemo", "Unexpected error: ${error}", error)
        throw error
    }
    return true
}
