/*
 * String callback that writes the supplier into the view model's tankSupplier field and then sets
 * isChanged to true.
 */
package com.ixmebex.main.source.views.device_detail

import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

class TankSupplierHandler(val viewModel: DeviceDetailViewModel) : (String) -> Unit {
    override fun invoke(supplier: String) {
        viewModel.tankSupplier = supplier
        viewModel.isChanged = true
    }
}
