/*
 * Adds an account step to a lazy list as a single item, which AccountStepContent renders from the
 * given app state, view model and current step.
 */
package com.ixmebex.main.source.views.account

import androidx.compose.foundation.lazy.LazyListScope
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.view_models.account.AccountViewModel

private class AccountStepItems(
    private val appState: AppState,
    private val viewModel: AccountViewModel,
    private val currentStep: AccountViewModel.AccountStep
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Each invocation adds exactly one list entry for the whole step.
        lazyColumn.item {
            AccountStepContent(
                appState = appState,
                viewModel = viewModel,
                currentStep = currentStep
            )
        }
    }
}
