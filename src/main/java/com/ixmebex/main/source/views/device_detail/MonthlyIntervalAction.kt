/*
 * Menu-item handler that selects the "monthly" interval on the view model and closes the dropdown
 * through the shared expanded state.
 */
package com.ixmebex.main.source.views.device_detail

import androidx.compose.runtime.MutableState

import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

class MonthlyIntervalAction(private val viewModel: DeviceDetailViewModel, private val isDropdownExpanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        viewModel.selectedInterval = "monthly"
        isDropdownExpanded.value = false
    }
}
