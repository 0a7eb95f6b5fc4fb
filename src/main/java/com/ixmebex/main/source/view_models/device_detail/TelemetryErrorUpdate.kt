package com.ixmebex.main.source.view_models.device_detail

/**
 * Provides the error feedback when telemetry retrieval fails.
 */
internal class TelemetryErrorUpdate(
    private val viewModel: DeviceDetailViewModel
) {
    operator fun invoke() {
        // Assigns the message directly rather than calling showErrorMessage.
        viewModel.errorMessage = "Failed to fetch telemetry data"
    }
}
