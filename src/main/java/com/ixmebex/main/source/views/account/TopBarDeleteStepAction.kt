/*
 * Click handler that sets the shared expanded state to false, sets the view model's direction to 1
 * and jumps straight to the DELETE_ACCOUNT step.
 */
package com.ixmebex.main.source.views.account

import androidx.compose.runtime.MutableState
import com.ixmebex.main.source.view_models.account.AccountViewModel

internal class TopBarDeleteStepAction(
    private val viewModel: AccountViewModel,
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        expanded.value = false
        viewModel.direction = 1
        viewModel.currentStep = AccountViewModel.AccountStep.DELETE_ACCOUNT
    }
}
