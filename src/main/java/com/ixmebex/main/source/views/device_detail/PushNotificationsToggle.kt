/*
 * Switch callback that writes the new push-notification setting to the view model and marks the
 * device settings as changed.
 */
package com.ixmebex.main.source.views.device_detail

import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

class PushNotificationsToggle(private val viewModel: DeviceDetailViewModel) : (Boolean) -> Unit {
    override fun invoke(toggle: Boolean) {
        viewModel.deviceNotificationsPush = toggle
        viewModel.isChanged = true
    }
}
