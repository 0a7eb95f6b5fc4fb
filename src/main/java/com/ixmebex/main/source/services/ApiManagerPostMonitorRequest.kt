package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.api.ApiException
import com.amplifyframework.api.rest.RestOptions
import com.amplifyframework.kotlin.core.Amplify
import com.ixmebex.main.source.models.request_models.MonitorRequestModel
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Posts a monitor request to a REST API.
 *
 * This function sends a POST request to a REST API with the given user ID, ID token, and MonitorRequestModel,
 * and returns true once the monitor request has been sent.
 *
 * @param userId The user ID of the user requesting the monitor.
 * @param idToken The ID token for authentication.
 * @param monitorRequestModel The model containing the details of the monitor request.
 * @return True once the monitor request has been sent.
 * @throws ApiException If the API request fails.
 */
suspend fun postMonitorRequestBody(
    userId: String,
    idToken: String,
    monitorRequestModel: MonitorRequestModel
): Boolean = withContext(Dispatchers.IO) {

    try {

        // Gson serializes the model to JSON, sent as UTF-8 bytes, so the model's field names
        // become the request keys.
        val restOptions = RestOptions.builder()
            .addPath("/mypropane/$userId/monitor-request")
            .addHeader("Authorization", idToken)
            .addBody(Gson().toJson(monitorRequestModel).toByteArray())
            .build()

        // A failed post or an error status throws. The result is therefore always true, and
        // failures reach the caller as exceptions.
        Amplify.API.post(restOptions).requireSuccess()

        Log.i("ApiDemo", "Monitor request sent successfully")

        return@withContext true

    } catch (e: ApiException) {

        Log.e("ApiDemo", "Failed to send monitor request: ${e.localizedMessage}", e)

        throw e

    } catch (e: Exception) {

        Log.e("ApiDemo", "Unexpected error: $e", e)

        throw e

    }
}
