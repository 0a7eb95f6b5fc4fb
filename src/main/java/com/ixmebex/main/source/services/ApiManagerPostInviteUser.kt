package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.api.ApiException
import com.amplifyframework.api.rest.RestOptions
import com.amplifyframework.kotlin.core.Amplify
import com.ixmebex.main.source.resources.constants.StringConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Posts an invitation to a REST API endpoint.
 *
 * This function sends a POST request to a REST API with the given invite email, user ID, and ID token,
 * and returns true once the invite request has been sent.
 *
 * @param inviteEmail The email of the user being invited.
 * @param userId The user ID of the user who is performing the invite.
 * @param idToken The ID token for authentication.
 * @return True once the invite request has been sent.
 * @throws ApiException If the API request fails.
 */
suspend fun postInviteUserBody(
    inviteEmail: String,
    userId: String,
    idToken: String
): Boolean = withContext(Dispatchers.IO) {

    try {

        // business_id comes from a constant, so every invite is sent under the same business
        // whoever calls.
        val queryParams = mapOf("invite_email" to inviteEmail, "business_id" to StringConstants.businessId)

        val restOptions = RestOptions.builder()
            .addPath("/mypropane/$userId/invite-user")
            .addHeader("Authorization", idToken)
            .addQueryParameters(queryParams)
            .build()

        // A failed post or an error status throws, so this function returns true or throws,
        // never false.
        Amplify.API.post(restOptions).requireSuccess()

        Log.i("ApiDemo", "Invite request sent successfully")

        return@withContext true

    } catch (e: ApiException) {

        Log.e("ApiDemo", "Failed to send invite request: ${e.localizedMessage}", e)

        throw e

    } catch (e: Exception) {

        Log.e("ApiDemo", "Unexpected error: $e", e)

        throw e

    }
}
