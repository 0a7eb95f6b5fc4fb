/*
 * Posts one user's order request as JSON through Amplify's REST API. On success it returns true.
 * Each failure is logged and rethrown, so the function never returns false.
 */
package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.api.ApiException
import com.amplifyframework.api.rest.RestOptions
import com.amplifyframework.kotlin.core.Amplify
import com.ixmebex.main.source.models.request_models.OrderRequestModel
import com.google.gson.Gson

suspend fun postOrderRequestBody(userId: String, idToken: String, orderRequestModel: OrderRequestModel): Boolean {
    return try {
        // For userId "u1" the path is "/mypropane/u1/order-request". The token goes into the
        // Authorization header exactly as passed, with no prefix added.
        val restOptions = RestOptions.builder()
            .addPath("/mypropane/$userId/order-request")
            .addHeader("Authorization", idToken)
            .addBody(Gson().toJson(orderRequestModel).toByteArray())
            .build()

        // An error status counts as a failure, like an exception.
        Amplify.API.post(restOptions).requireSuccess()
        Log.i("ApiDemo", "Order request sent successfully")
        true
    } catch (error: ApiException) {
        Log.e("ApiDemo", "Failed to send order request: ${error.localizedMessage}", error)
        // Rethrowing hands the failure to the caller, since this function only logs it and does
        // not recover.
        throw error
    } catch (e: Exception) {
        Log.e("ApiDemo", "Unexpected error: $e", e)
        throw e
    }
}
