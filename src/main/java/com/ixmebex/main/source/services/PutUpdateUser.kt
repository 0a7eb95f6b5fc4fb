/*
 * Sends a user's updated fields to the backend as a PUT whose body is the request model serialized
 * to JSON by Gson and encoded as UTF-8, authorized by idToken in the Authorization header.
 */
package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.api.ApiException
import com.amplifyframework.api.rest.RestOptions
import com.amplifyframework.kotlin.core.Amplify
import com.ixmebex.main.source.models.request_models.UpdateUserRequestModel
import com.google.gson.Gson

suspend fun putUpdateUserBody(
    userId: String,
    idToken: String,
    updateUserRequestModel: UpdateUserRequestModel
): Boolean {
    try {
        val request = RestOptions.builder()
            .addPath("/mypropane/${userId}/update-user")
            .addHeader("Authorization", idToken)
            .addBody(Gson().toJson(updateUserRequestModel).toByteArray())
            .build()

        Amplify.API.put(request).requireSuccess()
        Log.i("ApiDemo", "User data updated successfully")

    } catch (error: ApiException) {
        Log.e("ApiDemo", "Failed to update user data: ${error.localizedMessage}", error)
        throw error
    } catch (error: Exception) {
        Log.e("ApiDemo", "Unexpected error: ${error}", error)
        throw error
    }
    return true
}
