/*
 * Pairs a device with a user by posting a JSON body through Amplify's REST API. Both ids go into
 * the path. The call returns true or rethrows whatever failed after logging it.
 */
package com.ixmebex.main.source.services

import android.util.Log
import com.amplifyframework.api.ApiException
import com.amplifyframework.api.rest.RestOptions
import com.amplifyframework.kotlin.core.Amplify
import com.ixmebex.main.source.models.request_models.PairDeviceRequestModel
import com.google.gson.Gson

suspend fun postPairDeviceBody(userId: String, deviceId: String, idToken: String, pairDeviceModel: PairDeviceRequestModel): Boolean {

    return try {
        // For userId "u1" and deviceId "d7" the path is "/mypropane/u1/pair-device/d7". Gson turns
        // the model into JSON, which is sent as UTF-8 bytes.
        val restOptions = RestOptions.builder()
            .addPath("/mypropane/$userId/pair-device/$deviceId")
            .addHeader("Authorization", idToken)
            .addBody(Gson().toJson(pairDeviceModel).toByteArray())
            .build()


        Amplify.API.post(restOptions).requireSuccess()
        Log.i("ApiDemo", "Pairing successful")
        true
    } catch (error: ApiException) {
        Log.e("ApiDemo", "Failed to pair device: ${error.localizedMessage}", error)
        throw error
    } catch (e: Exception) {
        Log.e("ApiDemo", "Unexpected error: $e", e)
        throw e
    }
}
