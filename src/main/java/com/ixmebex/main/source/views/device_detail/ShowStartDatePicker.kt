package com.ixmebex.main.source.views.device_detail

import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

/**
 * Helper to show the start date picker.
 */
class ShowStartDatePicker(private val viewModel: DeviceDetailViewModel) : () -> Unit {
    /**
     * Setting the flag is the only effect; the picker itself is driven by the view model state.
     */
    override fun invoke() {
        viewModel.showStartDatePicker = true
    }
}
