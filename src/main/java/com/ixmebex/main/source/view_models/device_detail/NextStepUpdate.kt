package com.ixmebex.main.source.view_models.device_detail

/**
 * Advances the detail flow to the next available step.
 */
internal class NextStepUpdate(
    private val viewModel: DeviceDetailViewModel,
    private val currentIndex: Int
) {
    operator fun invoke() {
        // Follows enum declaration order; at the last step the index runs past the end and throws.
        viewModel.currentStep = DeviceDetailViewModel.DeviceDetailStep.entries.toTypedArray()[currentIndex + 1]
    }
}
