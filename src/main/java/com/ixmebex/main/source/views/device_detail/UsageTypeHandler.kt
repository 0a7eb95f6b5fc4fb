/*
 * Boolean callback bound to one slot of viewModel.usageTypes; it assigns a rebuilt list with that
 * slot's selection updated, then sets isChanged.
 */
package com.ixmebex.main.source.views.device_detail

import com.ixmebex.main.source.view_models.device_detail.DeviceDetailViewModel

class UsageTypeHandler(
    val viewModel: DeviceDetailViewModel,
    val index: Int,
    val usageType: DeviceDetailViewModel.UsageType
) : (Boolean) -> Unit{
    override fun invoke(isSelected: Boolean) {
        val newList = viewModel.usageTypes.toMutableList()
        // This copies the usageType captured at construction, not the list's current element, and
        // an index outside the list throws IndexOutOfBoundsException.
        newList[index] = usageType.copy(isSelected = isSelected)
        viewModel.usageTypes = newList
        viewModel.isChanged = true
    }
}
