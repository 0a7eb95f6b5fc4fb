package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.api.ApiException
import com.amplifyframework.api.rest.RestOptions
import com.amplifyframework.kotlin.core.Amplify
import com.ixmebex.main.source.resources.constants.StringConstants
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Checks if a user exists based on the provided invite email, user ID, and ID token.
 *
 * This function sends a GET request to a REST API with the given invite email, user ID, and ID token,
 * and returns the UserID if the user exists.
 *
 * @param inviteEmail The email of the user being invited.
 * @param userId The user ID of the user who is performing the invite.
 * @param idToken The ID token for authentication.
 * @return The UserID if the user exists.
 * @throws ApiException If the API request fails.
 * @throws ApiExceptions If the user does not exist or the token has expired.
 */
suspend fun getInviteUserExistsBody(
    inviteEmail: String,
    userId: String,
    idToken: String
): String = withContext(Dispatchers.IO) {

    try {

        val queryParams = mapOf("invite_email" to inviteEmail, "app_source" to StringConstants.appSource)

        val restOptions = RestOptions.builder()
            .addPath("/mypropane/$userId/user-exists")
            .addHeader("Authorization", idToken)
            .addQueryParameters(queryParams)
            .build()


        val response = Amplify.API.get(restOptions)

        val responseBody = response.data.asString()

        val responseMap: Map<String, Any> = Gson().fromJson(responseBody, object : TypeToken<Map<String, Any>>() {}.type)

        // UserID is tested first, so a body holding it wins even if Result or message is also
        // present. A JSON null UserID throws instead of returning.
        return@withContext when {

            responseMap.containsKey("UserID") -> responseMap["UserID"] as String? ?: throw Exception("UserID is null")
            // The Result and message texts must match the server's wording exactly; any other text
            // falls through to the unexpected-format exception.
            responseMap["Result"] == "User does not exist." -> throw ApiExceptions.UserDoesNotExist
            responseMap["message"] == "The incoming token has expired" -> throw ApiExceptions.TokenExpired

            else -> throw Exception("Unexpected response format")

        }

    } catch (e: ApiException) {

        // ApiException is caught before Exception so API failures get their own log line. Both
        // branches rethrow the same exception unchanged, including those raised by the when above.
        Log.e("ApiDemo", "API error: ${e.localizedMessage}", e)

        throw e

    } catch (e: Exception) {

        Log.e("ApiDemo", "Unexpected error: $e", e)

        throw e

    }
}
