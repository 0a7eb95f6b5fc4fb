/*
 * Passed where a LazyListScope builder is expected, it adds one item that renders
 * SignUpStepContent for the sign-up step fixed at construction.
 */
package com.ixmebex.main.source.views.sign_up

import androidx.compose.foundation.lazy.LazyListScope
import com.ixmebex.main.source.view_models.sign_up.SignUpViewModel

class SignUpStepItems(
    private val viewModel: SignUpViewModel,
    private val currentStep: SignUpViewModel.SignUpStep,
) : (LazyListScope) -> Unit {
    /**
     * Unlike the settings version, it passes no AppState or dark-mode callback to the content.
     */
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.item {
            SignUpStepContent(
                viewModel = viewModel,
                currentStep = currentStep
            )
        }
    }
}
