/*
 * Reads the auth record for one device and parses it into DeviceAuthResponseModel. Before parsing,
 * it checks the body for two known error messages and throws instead of returning a model.
 */
package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.api.ApiException
import com.amplifyframework.api.rest.RestOptions
import com.amplifyframework.kotlin.core.Amplify
import com.ixmebex.main.source.models.response_models.DeviceAuthResponseModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

internal suspend fun getDeviceAuthBody(
    userId: String,
    deviceId: String,
    idToken: String,
): DeviceAuthResponseModel {
    return try {
        val options =
            RestOptions.builder().addPath("/mypropane/${userId}/device-auth/${deviceId}")
                .addHeader("Authorization", idToken).build()
        val response = Amplify.API.get(options)
        val responseBody = response.data.asString()

        // The body is parsed twice: first loosely as a string map to look for the error fields,
        // then as the model.
        val responseMap = Gson().fromJson<Map<String, String>>(
            responseBody, object : TypeToken<Map<String, String>>() {}.type
        )
        // Only exact matches count; any other text falls through to the model parse.
        if (responseMap["Result"] == "Device does not exist.") {
            throw ApiExceptions.DeviceDoesNotExist
        }
        else if (responseMap["message"] == "The incoming token has expired") {
            // error() throws IllegalStateException, which the general catch logs and rethrows.
            error("Token Expired")
        }
        Gson().fromJson(responseBody, DeviceAuthResponseModel::class.java)
    } catch (error: ApiException) {
        Log.e("ApiDemo", "API error: ${error.localizedMessage}", error)
        throw error
    } catch (error: Exception) {
        Log.e("ApiDemo", "Unexpected error: $error", error)
        throw error
    }
}
