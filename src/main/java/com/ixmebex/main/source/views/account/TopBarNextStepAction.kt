/*
 * Click handler that sets the shared expanded state to false and sets direction to 1. It then has
 * the view model update from appState before it advances to the next step.
 */
package com.ixmebex.main.source.views.account

import androidx.compose.runtime.MutableState
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.view_models.account.AccountViewModel

internal class TopBarNextStepAction(
    private val viewModel: AccountViewModel,
    private val appState: AppState,
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
        viewModel.direction = 1
        viewModel.updateViewModel(appState)
        viewModel.nextStep(appState)
    }
}
