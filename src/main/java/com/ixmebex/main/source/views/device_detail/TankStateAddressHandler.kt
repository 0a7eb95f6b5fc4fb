/*
 * String callback that writes the state into the view model's tankStateAddress field and then sets
 * isChanged to true.
 */
package com.ixmebex.main.source.views.device_detail

import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

class TankStateAddressHandler(val viewModel: DeviceDetailViewModel) :
    (String) -> Unit {
    override fun invoke(state: String) {
        viewModel.tankStateAddress = state
        viewModel.isChanged = true
    }
}
