/*
 * String callback that writes the city into the view model's tankCityAddress field and then sets
 * isChanged to true.
 */
package com.ixmebex.main.source.views.device_detail

import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

class TankCityAddressHandler(val viewModel: DeviceDetailViewModel) :
    (String) -> Unit {
    override fun invoke(city: String) {
        viewModel.tankCityAddress = city
        viewModel.isChanged = true
    }
}
