/*
 * Downloads telemetry for one device over a time window from the REST API. The window, interval
 * and tank settings go as query parameters, and the ID token goes as the Authorization header. The
 * body is parsed into DeviceTelemetryModel and its data list is returned. An empty body or empty
 * data both yield an empty list, and any exception is logged and rethrown.
 */
package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.api.ApiException
import com.amplifyframework.api.rest.RestOptions
import com.amplifyframework.kotlin.core.Amplify
import com.ixmebex.main.source.models.data_models.DeviceTelemetryEntryData
import com.ixmebex.main.source.models.data_models.DeviceTelemetryModel
import com.google.gson.Gson

internal suspend fun getDeviceTelemetryBody(
    startTime: String,
    endTime: String,
    interval: String,
    tankSize: Int,
    tankQty: Int,
    userId: String,
    deviceId: String,
    idToken: String,
): List<DeviceTelemetryEntryData> {
    return try {
        // Query values must be strings, so a tankSize of 100 and a tankQty of 2 are sent as "100"
        // and "2".
        val params = mapOf(
            "start_time" to startTime,
            "end_time" to endTime,
            "interval" to interval,
            "tank_size" to tankSize.toString(),
            "tank_qty" to tankQty.toString()
        )

        val options = RestOptions.builder()
            .addPath("/mypropane/${userId}/device-telemetry/${deviceId}")
            .addHeader("Authorization", idToken)
            .addQueryParameters(params)
            .build()

        val response = Amplify.API.get(options)
        val responseBody = response.data.asString()
        // An empty body returns an empty list without parsing. Gson returns null for empty input,
        // which would fail on telemetry.data.
        if (!responseBody.isNullOrEmpty()) {
            val telemetry = Gson().fromJson(responseBody, DeviceTelemetryModel::class.java)
            if (telemetry.data.isEmpty()) {
                Log.i("ApiDemo", "No telemetry data available for device $deviceId")
                // Returning an empty list rather than throwing lets callers treat missing data the
                // same way as an empty response.
                return emptyList()
            } else {
                return telemetry.data
            }
        } else {
            Log.i("ApiDemo", "Empty response for device $deviceId")
            return emptyList()
        }
    } catch (e: ApiException) {
        Log.e("Api", "API error: ${e.localizedMessage}", e)
        throw e
    } catch (e: Exception) {
        Log.e("Api", "Unexpected error: $e", e)
        throw e
    }
}
