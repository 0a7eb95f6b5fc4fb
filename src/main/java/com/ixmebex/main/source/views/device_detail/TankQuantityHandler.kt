/*
 * String callback that stores the quantity text as given, without parsing it as a number, and sets
 * isChanged to true.
 */
package com.ixmebex.main.source.views.device_detail

import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

class TankQuantityHandler(val viewModel: DeviceDetailViewModel) : (String) -> Unit {
    override fun invoke(quantity: String) {
        viewModel.tankQuantity = quantity
        viewModel.isChanged = true
    }
}
