package com.ixmebex.main.source.view_models.device_detail

/**
 * Encapsulates the behaviour when a session expiration error occurs.
 */
internal class SessionExpiredError(
    private val viewModel: DeviceDetailViewModel
) {
    operator fun invoke() {
        // Clears loading before reporting, so the message appears with loading already off.
        viewModel.isLoading = false
        viewModel.showErrorMessage("Your session has expired. Please log in again.")
    }
}
