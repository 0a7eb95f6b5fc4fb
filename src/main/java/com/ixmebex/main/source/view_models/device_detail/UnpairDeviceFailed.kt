/*
 * Ends loading and shows an error when deleting a device does not succeed.
 */
package com.ixmebex.main.source.view_models.device_detail

internal class UnpairDeviceFailed(
    private val viewModel: DeviceDetailViewModel,
) {
    suspend operator fun invoke() {
        viewModel.isLoading = false
        viewModel.showErrorMessage("Failed to delete device.")
    }
}
