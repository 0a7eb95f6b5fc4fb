/*
 * String callback that writes the unit into the view model's tankSizeUnit field and sets isChanged
 * to true.
 */
package com.ixmebex.main.source.views.device_detail

import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

class TankSizeUnitHandler(val viewModel: DeviceDetailViewModel) : (String) -> Unit {
    override fun invoke(unit: String) {
        viewModel.tankSizeUnit = unit
        viewModel.isChanged = true
    }
}
