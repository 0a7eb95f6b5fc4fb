/*
 * String callback that writes the street into the view model's tankStreetAddress field and then
 * sets isChanged to true.
 */
package com.ixmebex.main.source.views.device_detail

import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

class TankStreetAddressHandler(val viewModel: DeviceDetailViewModel) :
    (String) -> Unit {
    override fun invoke(street: String) {
        viewModel.tankStreetAddress = street
        viewModel.isChanged = true
    }
}
