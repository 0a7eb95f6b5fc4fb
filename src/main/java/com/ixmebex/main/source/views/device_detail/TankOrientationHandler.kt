/*
 * String callback that writes the orientation into the view model's tankOrientation field and then
 * sets isChanged to true.
 */
package com.ixmebex.main.source.views.device_detail

import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

class TankOrientationHandler(val viewModel: DeviceDetailViewModel) :
    (String) -> Unit {
    override fun invoke(orientation: String) {
        viewModel.tankOrientation = orientation
        viewModel.isChanged = true
    }
}
