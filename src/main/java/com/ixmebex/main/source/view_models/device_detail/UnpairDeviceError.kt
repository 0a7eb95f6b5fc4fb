/*
 * Ends loading and shows a generic error when deleting a device goes wrong.
 */
package com.ixmebex.main.source.view_models.device_detail

internal class UnpairDeviceError(
    private val viewModel: DeviceDetailViewModel,
) {
    suspend operator fun invoke() {
        viewModel.isLoading = false
        viewModel.showErrorMessage("An error occurred while deleting your device.")
    }
}
