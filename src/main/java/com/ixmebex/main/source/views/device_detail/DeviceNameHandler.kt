/*
 * String callback that writes the given name into the view model's deviceName and then sets
 * isChanged to true.
 */
package com.ixmebex.main.source.views.device_detail

import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

class DeviceNameHandler(val viewModel: DeviceDetailViewModel) : (String) -> Unit {
    override fun invoke(deviceName: String) {
        viewModel.deviceName = deviceName
        viewModel.isChanged = true
    }
}
