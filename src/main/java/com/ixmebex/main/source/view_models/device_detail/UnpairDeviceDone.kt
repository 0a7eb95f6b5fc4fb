package com.ixmebex.main.source.view_models.device_detail

internal class UnpairDeviceDone(
    private val viewModel: DeviceDetailViewModel,
) {
    /**
     * Only the step changes; loading and the other flags stay as they are.
     */
    suspend operator fun invoke() {
        // Return to the device detail step
        viewModel.currentStep = DeviceDetailViewModel.DeviceDetailStep.DEVICE_DETAIL
    }
}
