/*
 * String callback that writes the value into the view model's propertyType field and then sets
 * isChanged to true.
 */
package com.ixmebex.main.source.views.device_detail

import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

class PropertyTypeHandler(val viewModel: DeviceDetailViewModel) : (String) -> Unit {
    override fun invoke(propertyType: String) {
        viewModel.propertyType = propertyType
        viewModel.isChanged = true
    }
}
