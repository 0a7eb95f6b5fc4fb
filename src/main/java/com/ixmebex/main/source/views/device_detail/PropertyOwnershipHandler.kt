/*
 * String callback that writes the value into the view model's propertyOwnership field and then
 * sets isChanged to true, with no validation.
 */
package com.ixmebex.main.source.views.device_detail

import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

class PropertyOwnershipHandler(val viewModel: DeviceDetailViewModel) :
    (String) -> Unit {
    override fun invoke(propertyOwnership: String) {
        viewModel.propertyOwnership = propertyOwnership
        viewModel.isChanged = true
    }
}
