/*
 * Adds the current add-device step to a lazy list as one item. AddDeviceStepContent renders that
 * item from the dark-mode flag, app state, view model and step. The private class captures these
 * four values, and the public extension builds it and invokes it on the receiving scope.
 */
package com.ixmebex.main.source.views.add_device

import androidx.compose.foundation.lazy.LazyListScope
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.view_models.add_device.AddDeviceViewModel

/**
 * Holds the arguments until invoke receives a LazyListScope; being private, it can only be built
 * inside this file.
 */
private class AddDeviceStepItems(
    private val darkMode: Boolean,
    private val appState: AppState,
    private val viewModel: AddDeviceViewModel,
    private val currentStep: AddDeviceViewModel.AddDeviceStep
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Each invocation adds one item with no key, so the whole step fills a single list slot.
        lazyColumn.item {
            AddDeviceStepContent(
                darkMode = darkMode,
                appState = appState,
                viewModel = viewModel,
                currentStep = currentStep
            )
        }
    }
}

// The step's lazy-list content, added by AddDeviceView's list.
fun LazyListScope.addDeviceStepItems(
    darkMode: Boolean,
    appState: AppState,
    viewModel: AddDeviceViewModel,
    currentStep: AddDeviceViewModel.AddDeviceStep
) = AddDeviceStepItems(darkMode, appState, viewModel, currentStep).invoke(this)
