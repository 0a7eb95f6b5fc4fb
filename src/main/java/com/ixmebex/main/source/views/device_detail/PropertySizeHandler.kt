/*
 * String callback that writes the value into the view model's propertySize field and then sets
 * isChanged to true.
 */
package com.ixmebex.main.source.views.device_detail

import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

class PropertySizeHandler(val viewModel: DeviceDetailViewModel) : (String) -> Unit {
    override fun invoke(propertySize: String) {
        viewModel.propertySize = propertySize
        viewModel.isChanged = true
    }
}
