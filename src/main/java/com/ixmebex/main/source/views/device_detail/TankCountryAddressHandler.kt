/*
 * String callback that stores the country and sets isChanged to true; it also empties
 * tankStateAddress, so a state chosen under the previous country does not remain.
 */
package com.ixmebex.main.source.views.device_detail

import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

class TankCountryAddressHandler(val viewModel: DeviceDetailViewModel) :
    (String) -> Unit {
    override fun invoke(country: String) {
        viewModel.tankCountryAddress = country
        viewModel.tankStateAddress = ""
        viewModel.isChanged = true
    }
}
