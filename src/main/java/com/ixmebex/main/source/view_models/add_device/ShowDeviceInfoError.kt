package com.ixmebex.main.source.view_models.add_device

/**
 * Shows an error message indicating that the device information could not be retrieved.
 */
fun AddDeviceViewModel.showDeviceInfoError() {
    // Generic text with no cause given, shared by every device-info lookup failure.
    showErrorMessage("Failed to retrieve the device information.")
}
