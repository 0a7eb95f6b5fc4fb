/*
 * Adapts the settings screen to a LazyList content lambda: invoking it adds a single item that
 * renders SettingsStepContent for the step given at construction.
 */
package com.ixmebex.main.source.views.settings

import androidx.compose.foundation.lazy.LazyListScope
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.view_models.settings.SettingsViewModel

class SettingsStepItems(
    private val appState: AppState,
    private val viewModel: SettingsViewModel,
    private val currentStep: SettingsViewModel.SettingsStep,
    private val onDarkModeChange: (Boolean) -> Unit,
) : (LazyListScope) -> Unit {
    /**
     * Every call adds exactly one item with no key; because currentStep is a val, showing another
     * step needs a new instance.
     */
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.item {
            SettingsStepContent(
                appState = appState,
                viewModel = viewModel,
                currentStep = currentStep,
                onDarkModeChange = onDarkModeChange
            )
        }
    }
}
