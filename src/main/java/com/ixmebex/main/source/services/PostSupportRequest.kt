/*
 * Posts a user's support request as JSON through Amplify's REST API, in the same shape as the
 * other post helpers. It returns true on success; otherwise the logged exception is rethrown.
 */
package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.api.ApiException
import com.amplifyframework.api.rest.RestOptions
import com.amplifyframework.kotlin.core.Amplify
import com.ixmebex.main.source.models.request_models.SupportRequestModel
import com.google.gson.Gson

suspend fun postSupportRequestBody(userId: String, idToken: String, supportRequestModel: SupportRequestModel): Boolean {

    return try {
        val restOptions = RestOptions.builder()
            .addPath("/mypropane/$userId/support-request")
            .addHeader("Authorization", idToken)
            .addBody(Gson().toJson(supportRequestModel).toByteArray())
            .build()


        Amplify.API.post(restOptions).requireSuccess()
        Log.i("ApiDemo", "Support request sent successfully")
        true
    } catch (error: ApiException) {
        Log.e("ApiDemo", "Failed to send support request: ${error.localizedMessage}", error)
        throw error
    } catch (e: Exception) {
        // Catching Exception also catches coroutine cancellation, but rethrowing it lets the
        // cancellation keep reaching the caller.
        Log.e("ApiDemo", "Unexpected error: $e", e)
        throw e
    }
}
