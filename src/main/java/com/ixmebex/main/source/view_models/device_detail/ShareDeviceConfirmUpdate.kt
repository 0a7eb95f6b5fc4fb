package com.ixmebex.main.source.view_models.device_detail

/**
 * Encapsulates the update that moves the flow to the confirmation step.
 */
internal class ShareDeviceConfirmUpdate(
    private val viewModel: DeviceDetailViewModel
) {
    /**
     * Not suspending, so it writes both fields on whichever thread calls it.
     */
    operator fun invoke() {
        viewModel.currentStep = DeviceDetailViewModel.DeviceDetailStep.SHARE_DEVICE_CONFIRM
        viewModel.isLoading = false
    }
}
