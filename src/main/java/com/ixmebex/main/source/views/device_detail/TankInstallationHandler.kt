/*
 * String callback that writes the value into the view model's tankInstallation field and then sets
 * isChanged to true, unvalidated.
 */
package com.ixmebex.main.source.views.device_detail

import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

class TankInstallationHandler(val viewModel: DeviceDetailViewModel) :
    (String) -> Unit {
    override fun invoke(installation: String) {
        viewModel.tankInstallation = installation
        viewModel.isChanged = true
    }
}
