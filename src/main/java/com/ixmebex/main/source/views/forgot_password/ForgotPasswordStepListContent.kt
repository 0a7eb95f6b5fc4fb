/*
 * Serves as a LazyListScope content lambda that adds one item rendering ForgotPasswordStepContent
 * for the stored view model and step.
 */
package com.ixmebex.main.source.views.forgot_password

import androidx.compose.foundation.lazy.LazyListScope

import com.ixmebex.main.source.view_models.forgot_password.ForgotPasswordViewModel

private class ForgotPasswordStepListContent(
    private val viewModel: ForgotPasswordViewModel,
    private val currentStep: ForgotPasswordViewModel.ForgotPasswordStep
) : Function1<LazyListScope, Unit> {

    override fun invoke(lazyListScope: LazyListScope) {
        // A single item is added, so the list holds only the current step.
        lazyListScope.item {
            ForgotPasswordStepContent(viewModel, currentStep)
        }
    }
}
