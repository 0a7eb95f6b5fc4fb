/*
 * File-private String callback with the same effect as TankSizeHandler: it writes tankSize into
 * the view model and sets isChanged.
 */
package com.ixmebex.main.source.views.device_detail

import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

private class TankSizeRetryHandler(val viewModel: DeviceDetailViewModel) : (String) -> Unit {
    override fun invoke(tankSize: String) {
        viewModel.tankSize = tankSize
        viewModel.isChanged = true
    }
}
