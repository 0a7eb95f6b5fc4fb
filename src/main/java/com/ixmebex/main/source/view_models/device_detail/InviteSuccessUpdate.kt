package com.ixmebex.main.source.view_models.device_detail

/**
 * Represents the updates triggered when an invitation succeeds.
 */
internal class InviteSuccessUpdate(
    private val viewModel: DeviceDetailViewModel
) {
    operator fun invoke() {
        // Returns to the detail step and raises the invite-success flag together.
        viewModel.currentStep = DeviceDetailViewModel.DeviceDetailStep.DEVICE_DETAIL
        viewModel.isLoading = false
        viewModel.showInviteSuccess = true
    }
}
