/*
 * Posts to a user's terms-acceptance path through Amplify's REST API with no body, sending only
 * the token header. It returns true once the post succeeds and rethrows any failure after logging
 * it.
 */
package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.api.ApiException
import com.amplifyframework.api.rest.RestOptions
import com.amplifyframework.kotlin.core.Amplify

suspend fun postTermsAcceptanceBody(userId: String, idToken: String): Boolean {
    return try {
        val restOptions = RestOptions.builder()
            .addPath("/mypropane/$userId/terms-acceptance")
            .addHeader("Authorization", idToken)
            .build()

        // An error status counts as a failure, like an exception.
        Amplify.API.post(restOptions).requireSuccess()
        Log.i("ApiDemo", "User Terms Acceptance updated.")
        // Reached only when the post and requireSuccess both return without throwing.
        true
    } catch (error: ApiException) {
        Log.e("ApiDemo", "Failed to update user terms acceptance: ${error.localizedMessage}", error)
        throw error
    } catch (e: Exception) {
        Log.e("ApiDemo", "Unexpected error: $e", e)
        throw e
    }
}
