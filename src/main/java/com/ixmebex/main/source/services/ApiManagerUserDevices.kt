package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.api.ApiException
import com.amplifyframework.api.rest.RestOptions
import com.amplifyframework.kotlin.core.Amplify
import com.ixmebex.main.source.models.data_models.UserDeviceData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Retrieves user devices data from an API.
 *
 * This function sends a GET request to a REST API with the given user ID and ID token,
 * and returns a list of user device data.
 *
 * @param userId The user ID of the user whose devices are being retrieved.
 * @param idToken The ID token for authentication.
 * @return A list of user device data, or null if no devices are found.
 * @throws ApiException If the API request fails.
 */
suspend fun getUserDevicesBody(userId: String, idToken: String): List<UserDeviceData>? = withContext(Dispatchers.IO) {

    try {

        val restOptions = RestOptions.builder()
            .addPath("/mypropane/$userId/user-devices")
            .addHeader("Authorization", idToken)
            .build()


        val response = Amplify.API.get(restOptions)

        val responseBody = response.data.asString()

        val gson = Gson()

        // The body is first read as a loose map only to spot the no-devices marker. In that case
        // its values are not device records.
        val rawMap = gson.fromJson<Map<String, Any>>(responseBody, object : TypeToken<Map<String, Any>>() {}.type)

        return@withContext if (rawMap["Result"] == "No user devices.") {

            Log.i("ApiDemo", "No user devices found.")

            null

        } else {

            // Otherwise the same body is parsed again with each value as a UserDeviceData, and the
            // keys are dropped. An empty object gives an empty list, not null, so null means only
            // the exact Result text.
            val parsedMap = gson.fromJson<Map<String, UserDeviceData>>(responseBody, object : TypeToken<Map<String, UserDeviceData>>() {}.type)

            parsedMap.values.toList()

        }

    } catch (e: ApiException) {

        Log.e("ApiDemo", "Failed due to API error: ${e.localizedMessage}", e)

        throw e

    } catch (e: Exception) {

        Log.e("ApiDemo", "Unexpected error: $e", e)

        throw e

    }
}
