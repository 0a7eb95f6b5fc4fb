package com.ixmebex.main.source.services

import com.amplifyframework.api.ApiException
import com.amplifyframework.api.rest.RestResponse

// Define sealed class for basic API Exceptions
sealed class ApiExceptions(message: String) : Exception(message) {
	/**
	 * Each case is one shared instance, so its stack trace is captured at first use.
	 */
	data object UserDoesNotExist : ApiExceptions("User does not exist.")
	data object DeviceDoesNotExist : ApiExceptions("Device does not exist.")
	data object ClientSecretNotFound : ApiExceptions("Client Secret not found.")
	data object NoInternetConnection : ApiExceptions("No internet connection. Please check your network and try again.")
	data object TokenExpired : ApiExceptions("Token Expired.")
}

/**
 * Throws ApiException when the server answered with an error status, so a post or put that returns
 * counts as a success only with a successful status.
 */
internal fun RestResponse.requireSuccess() {
    if (!code.isSuccessful) throw ApiException("The server answered $code", "Try again later.")
}
