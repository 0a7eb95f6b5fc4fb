package com.ixmebex.main.source.views.account

import androidx.compose.runtime.MutableState
import com.ixmebex.main.source.view_models.account.AccountViewModel

private class TopBarDeleteStepAction(
    private val viewModel: AccountViewModel,
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    /**
     * Bypasses nextStep and jumps straight to DELETE_ACCOUNT, still with direction 1.
     */
    override fun invoke() {
        expanded.value = false
        viewModel.setDirection(1)
        viewModel.setCurrentStep(AccountViewModel.AccountStep.DELETE_ACCOUNT)
    }
}
