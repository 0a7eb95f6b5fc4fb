/*
 * Finishes a share flow by returning the view model to the detail step, ending loading and raising
 * the share-success flag.
 */
package com.ixmebex.main.source.view_models.device_detail

internal class ShareDeviceDone(
    private val viewModel: DeviceDetailViewModel,
) {

    suspend operator fun invoke() {
        // Return to the device detail step
        viewModel.currentStep = DeviceDetailViewModel.DeviceDetailStep.DEVICE_DETAIL
        viewModel.isLoading = false
        viewModel.showShareSuccess = true
    }
}
