package com.ixmebex.main.source.view_models.device_detail

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Encapsulates the update that transitions the flow into the invitation step.
 */
internal class ShareDeviceInviteUpdate(
    private val viewModel: DeviceDetailViewModel
) {
    suspend operator fun invoke() {
        // Switches to the main dispatcher so both state writes happen there, whatever thread the
        // caller is on.
        withContext(Dispatchers.Main) {
            viewModel.currentStep = DeviceDetailViewModel.DeviceDetailStep.SHARE_DEVICE_INVITE
            viewModel.isLoading = false
        }
    }
}
