/*
 * String callback that writes the zip text into the view model's tankZipAddress field and then
 * sets isChanged to true.
 */
package com.ixmebex.main.source.views.device_detail

import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

class TankZipAddressHandler(val viewModel: DeviceDetailViewModel) :
    (String) -> Unit {
    override fun invoke(zip: String) {
        viewModel.tankZipAddress = zip
        viewModel.isChanged = true
    }
}
