package com.ixmebex.main.source.services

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
