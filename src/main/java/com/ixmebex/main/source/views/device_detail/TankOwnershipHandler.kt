/*
 * String callback that writes the value into the view model's tankOwnership field and then sets
 * isChanged to true.
 */
package com.ixmebex.main.source.views.device_detail

import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

class TankOwnershipHandler(val viewModel: DeviceDetailViewModel) : (String) -> Unit {
    override fun invoke(ownership: String) {
        viewModel.tankOwnership = ownership
        viewModel.isChanged = true
    }
}
