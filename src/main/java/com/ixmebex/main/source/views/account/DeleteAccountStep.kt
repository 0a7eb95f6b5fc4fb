/*
 * Deletes the user account through the view model, then clears its loading flag.
 */
package com.ixmebex.main.source.views.account

import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.view_models.account.AccountViewModel

suspend fun deleteAccountStep(
    viewModel: AccountViewModel,
    appState: AppState
) {
    viewModel.deleteUserAccount(appState)
    // This line is skipped if deleteUserAccount throws, so isLoading keeps its value.
    viewModel.isLoading = false
}
