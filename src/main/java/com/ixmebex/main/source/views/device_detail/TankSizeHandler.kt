/*
 * String callback that writes the size text into the view model's tankSize field and sets
 * isChanged to true.
 */
package com.ixmebex.main.source.views.device_detail

import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

class TankSizeHandler(val viewModel: DeviceDetailViewModel) : (String) -> Unit {
    override fun invoke(tankSize: String) {
        viewModel.tankSize = tankSize
        viewModel.isChanged = true
    }
}
