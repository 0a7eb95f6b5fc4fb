/*
 * Fetches a user's business data from the REST API, sending the ID token as the Authorization
 * header and the fixed business ID as a query parameter, then parses the JSON body into
 * BusinessData with Gson. Every failure is logged and rethrown.
 */
package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.api.ApiException
import com.amplifyframework.api.rest.RestOptions
import com.amplifyframework.kotlin.core.Amplify
import com.ixmebex.main.source.models.data_models.BusinessData
import com.ixmebex.main.source.resources.constants.StringConstants
import com.google.gson.Gson

internal suspend fun getBusinessDataBody(userId: String, idToken: String): BusinessData {
    return try {
        val params = mapOf(
            "business_id" to StringConstants.businessId
        )
        val options = RestOptions.builder().addPath("/mypropane/${userId}/business-data")
            .addHeaders(mapOf("Authorization" to idToken)).addQueryParameters(params)
            .build()

        val response = Amplify.API.get(options)
        val responseJsonString = response.data.asString()
        Log.d("Api", "Response Body: $responseJsonString")
        Gson().fromJson(responseJsonString, BusinessData::class.java)
    } catch (e: ApiException) {
        Log.e("Api", "Failed due to API error: ${e.localizedMessage}", e)
        throw e
    } catch (e: Exception) {
        // Any failure that is not an ApiException, such as a Gson parse error, is logged under its
        // own message but rethrown unchanged.
        Log.e("Api", "Unexpected error: $e", e)
        throw e
    }
}
