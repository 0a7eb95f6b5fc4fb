package com.ixmebex.main.source.view_models.device_detail

/**
 * Encapsulates how a failed invitation search should be reported to the UI.
 */
internal class InviteUserSearchError(
    private val viewModel: DeviceDetailViewModel,
    private val exception: Exception
) {
    operator fun invoke() {
        viewModel.isLoading = false
        // If exception.message is null, the template inserts the text "null".
        viewModel.showErrorMessage("Error when searching for user's email: ${exception.message}")
    }
}
