package com.ixmebex.main.source.view_models.add_device

import com.ixmebex.main.source.navigation.AppState

/**
 * Shows an error message indicating that the device refresh failed.
 *
 * @param appState The application state that contains the error message.
 */
fun showRefreshError(appState: AppState) {
    // The message is assigned before the flag, so the text is already in place when the dialog is
    // enabled.
    appState.refreshErrorMessage = "Failed to refresh device. Please check your network settings and try again."
    appState.showRefreshErrorDialog = true
}
