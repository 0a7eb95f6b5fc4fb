/*
 * Starts a telemetry query for appState in the view model's coroutine scope. invoke returns at
 * once without waiting for the query, and the query is cancelled if that scope is cleared.
 */
package com.ixmebex.main.source.views.device_detail

import androidx.lifecycle.viewModelScope
import com.ixmebex.main.source.navigation.AppState
import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel
import kotlinx.coroutines.launch

/**
 * Helper to query telemetry data in the view model scope.
 */
class QueryTelemetryAction(
    private val viewModel: DeviceDetailViewModel,
    private val appState: AppState
) : () -> Unit {
    override fun invoke() {
        viewModel.viewModelScope.launch {
            viewModel.queryTelemetryData(appState)
        }
    }
}
