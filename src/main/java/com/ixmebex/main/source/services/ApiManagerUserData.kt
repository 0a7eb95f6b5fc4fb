package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.api.ApiException
import com.amplifyframework.api.rest.RestOptions
import com.amplifyframework.api.rest.RestResponse
import com.amplifyframework.kotlin.core.Amplify
import com.ixmebex.main.source.models.data_models.UserData
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Collections

/**
 * Fetches user data from an API.
 *
 * This function sends a GET request to a REST API with the given ID token and user ID,
 * and returns the user data.
 *
 * @param idToken The ID token for authentication.
 * @param userId The user ID of the user whose data is being fetched.
 * @return The user data.
 * @throws ApiException If the API request fails.
 */
suspend fun getUserDataBody(idToken: String, userId: String): UserData = withContext(Dispatchers.IO) {

    try {

        // The raw ID token is sent as the Authorization value, with no scheme prefix.
        val restOptions = RestOptions.builder()
            .addPath("/mypropane/$userId/user-data")
            .addHeaders(Collections.singletonMap("Authorization", idToken))
            .build()

        val amplifyResponse: RestResponse = Amplify.API.get(restOptions)

        val response = amplifyResponse.data.asString()

        Log.d("Api", "Response Body: $response")

        // The response carries neither credential, so idToken and userId are set after parsing.
        // Any values Gson wrote into those fields are overwritten.
        return@withContext Gson().fromJson(response, UserData::class.java).apply {

            this.idToken = idToken
            this.userId = userId

        }

    } catch (e: ApiException) {
        // Both handlers only log and rethrow, so callers see the original ApiException or parsing
        // exception.
        Log.e("Api", "Failed due to API error: ${e.localizedMessage}", e)
        throw e
    } catch (e: Exception) {
        Log.e("Api", "Unexpected error: $e", e)
        throw e
    }

}
