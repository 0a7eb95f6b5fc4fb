/*
 * Adds one lazy list item that renders DeviceDetailStepContent with the values captured at
 * construction. Because currentStep and the other arguments are fixed per instance, a changed step
 * needs a new instance. Each invoke on a scope adds another item.
 */
package com.ixmebex.main.source.views.device_detail

import androidx.compose.foundation.lazy.LazyListScope
import com.ixmebex.main.source.models.data_models.UserDeviceData
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

/**
 * Helper to display the step content as a lazy item.
 */
class StepContentItems(
    private val appState: AppState,
    private val darkMode: Boolean,
    private val selectedDevice: UserDeviceData,
    private val viewModel: DeviceDetailViewModel,
    private val currentStep: DeviceDetailViewModel.DeviceDetailStep
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            DeviceDetailStepContent(
                appState = appState,
                darkMode = darkMode,
                selectedDevice = selectedDevice,
                viewModel = viewModel,
                currentStep = currentStep
            )
        }
    }
}
