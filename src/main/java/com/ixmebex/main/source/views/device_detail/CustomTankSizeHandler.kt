/*
 * Boolean callback that puts the flag into the shared Compose state isCustomTankSize and then sets
 * the view model's isChanged to true.
 */
package com.ixmebex.main.source.views.device_detail

import androidx.compose.runtime.MutableState
import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

class CustomTankSizeHandler(val viewModel: DeviceDetailViewModel, val isCustomTankSize: MutableState<Boolean>) :
    (Boolean) -> Unit {
    override fun invoke(isCustom: Boolean) {
        isCustomTankSize.value = isCustom
        viewModel.isChanged = true
    }
}
