package com.ixmebex.main.source.view_models.add_device

/**
 * Shows an error message indicating that the commercial tank monitor should be used with the CentriConnect app.
 */
fun AddDeviceViewModel.showCommercialDeviceError() {
    // User-facing text; it points commercial device IDs to the CentriConnect app and notes the
    // same login works.
    showErrorMessage("The device ID provided corresponds with Centri's commercial tank monitor. Please use the CentriConnect app to add your tank monitor. This tank monitor will not work on the MyPropane app. When switching to the CentriConnect app, you can use the same login credentials.")
}
