/*
 * Boolean callback that copies the flag into the view model's deviceNotificationsEmail and then
 * sets isChanged to true, with no other checks.
 */
package com.ixmebex.main.source.views.device_detail

import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

class DeviceNotificationsEmailHandler(val viewModel: DeviceDetailViewModel) :
    (Boolean) -> Unit {
    override fun invoke(emailNotifications: Boolean) {
        viewModel.deviceNotificationsEmail = emailNotifications
        viewModel.isChanged = true
    }
}
