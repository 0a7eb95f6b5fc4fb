/*
 * String callback that stores the fuel type and sets isChanged to true; any value other than
 * exactly "Propane" (case-sensitive) also forces tankOrientation to "Horizontal".
 */
package com.ixmebex.main.source.views.device_detail

import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

class FuelTypeHandler(val viewModel: DeviceDetailViewModel) : (String) -> Unit {
    override fun invoke(fuelType: String) {
        viewModel.fuelType = fuelType
        if (viewModel.fuelType != "Propane") {
            viewModel.tankOrientation = "Horizontal"

        }
        viewModel.isChanged = true
    }
}
