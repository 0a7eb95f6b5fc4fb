package com.ixmebex.main.source.view_models.add_device

/**
 * Shows an error message indicating that the residential tank monitor should be used with the MyPropane app.
 */
fun AddDeviceViewModel.showResidentialDeviceError() {
    // User-facing text; it points residential device IDs to the MyPropane app and notes the same
    // login works.
    showErrorMessage("The device ID provided corresponds with Centri's residential tank monitor. Please use the MyPropane app to add your tank monitor. This tank monitor will not work on the CentriConnect app. When switching to the MyPropane app, you can use the same login credentials.")
}
